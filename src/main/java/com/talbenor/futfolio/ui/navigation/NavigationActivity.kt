/*
 * Hosts the app's two main screens under a toolbar and a FAB bar, and switches between them only
 * when the view model says so. Taps on the navigation labels, back from a non-dashboard item and
 * the logout dialog's yes all go to NavigationViewModel. In onStart the activity subscribes to the
 * view model's streams for the shown item, user name, background height and logout, and it drops
 * those subscriptions in onStop. startFragment swaps the fragment with a slide chosen by comparing
 * item kinds and tints the selected label. selectedIndex remembers the shown kind across these
 * paths.
 */
package com.talbenor.futfolio.ui.navigation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.addmatch.AddMatchActivity
import com.talbenor.futfolio.ui.dashboard.DashboardFragment
import com.talbenor.futfolio.ui.login.LoginActivity
import com.talbenor.futfolio.ui.matches.MatchesFragment
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.BaseFragment
import com.talbenor.futfolio.ui.shared.utils.AirAmericaTextView
import com.talbenor.futfolio.ui.shared.utils.FutBackground
import io.reactivex.rxkotlin.addTo

class NavigationActivity : BaseActivity(R.layout.activity_navigation) {

    /**
     * The factory ignores modelClass and always returns component.navigationViewModel().
     */
    private val viewModel: NavigationViewModel by AppComponentHolder.appComponent.let { component ->
        lazy {
            // The component is read when the activity is built, but the model is made only on
            // first use. The provider returns the stored instance on later calls and after
            // recreation.
            ViewModelProviders.of(
                this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        return component.navigationViewModel() as T
                    }
                }
            ).get(NavigationViewModel::class.java)
        }
    }
    /**
     * Read at each FAB tap, so the latest value set goes to AddMatchActivity; it is null until
     * set.
     */
    var addMatchExtra: String? = null
    /**
     * Holds the last name received, so a null toolbar title can fall back to it.
     */
    private var userName: String? = null

    /**
     * Kind of the shown item, -1 until one is shown. It drives reselection skips, slide direction
     * and back handling.
     */
    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()

        // Taps only ask the view model; the fragment changes when observeStartFragment reports the
        // item back.
        findViewById<TextView>(R.id.navigation_item_dashboard).setOnClickListener {
            viewModel.selectItem(DashboardItem)
        }
        findViewById<TextView>(R.id.navigation_item_matches).setOnClickListener {
            // Opens the matches list with no destination or tag.
            viewModel.selectItem(FragmentItem())
        }
        findViewById<FloatingActionButton>(R.id.fab_button).setOnClickListener {
            startActivity(AddMatchActivity.createIntent(this, addMatchExtra))
        }

        // A recreated activity keeps the item its retained view model last selected.
        if (savedInstanceState == null) viewModel.selectItem(DashboardItem)
        // Both labels start grey; startFragment tints the selected one.
        resetNavigationColors()
    }

    override fun onStart() {
        super.onStart()

        // Subscribed only while started, so no view updates arrive while the activity is stopped.
        viewModel.observeFutHeight(::setFutBackgroundHeight)
            .addTo(disposables)
        viewModel.observeStartFragment(::startFragment)
            .addTo(disposables)
        viewModel.observeUserName { userName = it; setToolbarTitle(it) }
            .addTo(disposables)
        viewModel.observeLogout(::goToLogin)
            .addTo(disposables)
    }

    override fun onStop() {
        super.onStop()

        // Uses clear, not dispose, so the same container accepts the new subscriptions of the next
        // onStart.
        disposables.clear()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.toolbar_logout).setOnClickListener { showLogoutDialog() }
    }

    private fun showLogoutDialog() {
        // Yes only asks the view model to log out. Leaving the screen happens when observeLogout
        // fires goToLogin.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.log_out_dialog_title))
            .setMessage(getString(R.string.log_out_dialog_description))
            .setNegativeButton(getString(R.string.log_out_dialog_no), CancelClickListener)
            .setPositiveButton(getString(R.string.log_out_dialog_yes)) { dialog, _ ->
                viewModel.logOut()
            }
            .show()
    }

    /**
     * One shared listener; cancelling dismisses the dialog and does nothing else.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private fun startFragment(item: NavigationItem) {
        // skip if same item
        if (selectedIndex == item.kind) return

        // start transaction
        val transaction = supportFragmentManager.beginTransaction()

        // Animations are set before replace so they apply to it. They are compared with the kind
        // still shown, since selectedIndex is updated only afterwards.
        applyTransitionAnimation(transaction, item.kind)

        val fragment = createFragment(item)
        transaction.replace(R.id.fragment_content, fragment)
        transaction.commit()
        selectedIndex = item.kind

        // Both labels are re-tinted so exactly one shows the selected color.
        if (item == DashboardItem) {
            findViewById<TextView>(R.id.navigation_item_dashboard).tintTextAndIcons(
                    ContextCompat.getColor(this, R.color.nav_selected_color)
            )
            val unselectedColor = ContextCompat.getColor(this, R.color.nav_unselected_color)
            findViewById<TextView>(R.id.navigation_item_matches).tintTextAndIcons(unselectedColor)
        } else if (item is FragmentItem) {
            val unselectedColor = ContextCompat.getColor(this, R.color.nav_unselected_color)
            findViewById<TextView>(R.id.navigation_item_dashboard).tintTextAndIcons(unselectedColor)
            findViewById<TextView>(R.id.navigation_item_matches).tintTextAndIcons(
                    ContextCompat.getColor(this, R.color.nav_selected_color)
            )
        }
    }

    private fun applyTransitionAnimation(transaction: FragmentTransaction, targetIndex: Int) {

        // There is no slide on the first display, when selectedIndex is -1, or for equal kinds;
        // going from dashboard 0 to matches 1 slides in from the right.
        if (targetIndex != -1 && selectedIndex != -1) {
            if (targetIndex < selectedIndex) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            } else if (targetIndex > selectedIndex) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * A null label, e.g. from a fragment leaving, shows the user's name again.
     */
    fun setToolbarTitle(title: String?) {
        // userName may itself be null before the first name arrives.
        findViewById<Toolbar>(R.id.toolbar).findViewById<AirAmericaTextView>(R.id.toolbar_title).text = title ?: this.userName
    }

    private fun resetNavigationColors() {
        val unselectedColor = ContextCompat.getColor(this, R.color.nav_unselected_color)
        findViewById<TextView>(R.id.navigation_item_dashboard).tintTextAndIcons(unselectedColor)
        findViewById<TextView>(R.id.navigation_item_matches).tintTextAndIcons(unselectedColor)
    }

    private fun TextView.tintTextAndIcons(color: Int) {
        setTextColor(color)
        compoundDrawables.forEach {
            // Missing drawable sides are null. SRC_IN keeps each icon's shape and replaces its
            // color.
            it?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

    }

    /**
     * Each call builds a new fragment, and the item's destination and tag are passed through as
     * given.
     */
    private fun createFragment(item: NavigationItem): BaseFragment = when (item) {
        DashboardItem -> DashboardFragment.newInstance()
        is FragmentItem -> MatchesFragment.newInstance(item.destination, item.tag)
    }

    /**
     * Takes Unit only to match the observer's callback type. Finishing leaves no logged-out screen
     * behind the login.
     */
    private fun goToLogin(dummy: Unit) {
        startActivity(LoginActivity.intent(this))
        finish()
    }

    private fun setFutBackgroundHeight(height: Int) {
        findViewById<FutBackground>(R.id.fut_background).setHeight(height)
    }

    /**
     * Back from any other item returns to the dashboard; only the dashboard exits. It goes through
     * the view model, so a later start shows the dashboard, not the item left.
     */
    override fun onBackPressed() {
        // Before any item is shown selectedIndex is -1, so back then also selects the dashboard
        // rather than exiting.
        if (selectedIndex == DashboardItem.kind) {
            super.onBackPressed()
        } else {
            viewModel.selectItem(DashboardItem)
        }
    }

    companion object {
        /**
         * Carries no extras or flags.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, NavigationActivity::class.java)
        }
    }
}
