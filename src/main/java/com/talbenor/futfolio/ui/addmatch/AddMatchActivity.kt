/*
 * Runs the add-match flow. It reads an optional event id from the intent and asks the view model
 * to load the week event for it. For each page selection the view model emits, it swaps in a week
 * or weekend fragment. Loading and error states are shown through the base activity, and retry
 * goes back to the view model. currentNavIndex holds the page index on screen, so a repeated page
 * is ignored and the slide direction comes from the old and new index.
 */
package com.talbenor.futfolio.ui.addmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.addmatch.week.AddMatchWeekFragment
import com.talbenor.futfolio.ui.addmatch.week.AddMatchWeekendFragment
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.BaseFragment
import com.talbenor.futfolio.ui.shared.LoadingStateController
import io.reactivex.rxkotlin.addTo

class AddMatchActivity : BaseActivity(R.layout.activity_navigation) {

    /**
     * appComponent is read when the activity is constructed, but the view model is fetched only on
     * first use. The factory ignores modelClass and always returns addMatchViewModel().
     * ViewModelProviders calls it only when no instance is stored for this activity, so a
     * recreated activity keeps the same view model.
     */
    private val viewModel: AddMatchViewModel by AppComponentHolder.appComponent.let { appComponent ->
        lazy {
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return appComponent.addMatchViewModel() as T
                }
            }).get(AddMatchViewModel::class.java)
        }
    }

    /**
     * -1 means no fragment is shown yet; it is not saved, so it starts at -1 again after
     * recreation.
     */
    private var currentNavIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_match)

        // The key must match the one written by createIntent; a missing extra gives null, which is
        // passed on unchanged.
        val eventId = this.intent?.extras?.getString("event_id")
        viewModel.loadAddMatchData(eventId)
    }

    /**
     * Navigation and loading are BehaviorSubjects, so each subscription made here first receives
     * the latest page and loading state.
     */
    override fun onStart() {
        super.onStart()

        // observers
        viewModel.observeNavigation(::startFragment).addTo(disposables)
        viewModel.observeLoading(::setLoading).addTo(disposables)
        viewModel.observeError(::setError).addTo(disposables)
    }

    private fun startFragment(navigationItem: WeekPageSelection) {
        // Catches the page replayed on every onStart, e.g. index 0 shown and 0 emitted again
        // leaves the fragment in place.
        if (currentNavIndex == navigationItem.page.index) {
            // don't replace the fragment twice
            return
        }

        supportFragmentManager.beginTransaction().apply {
            applyTransitionAnimation(this, navigationItem.page.index)
            replace(R.id.add_match_fragment_container, createFragment(navigationItem))
        }.commit()

        currentNavIndex = navigationItem.page.index
    }

    private fun applyTransitionAnimation(transaction: FragmentTransaction, index: Int) {
        // The first fragment gets no animation; e.g. index 1 to 0 slides in from the left, 0 to 1
        // from the right, and equal indices set none.
        if (index == -1 || currentNavIndex == -1) {
            return
        }
        if (index < currentNavIndex) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
        } else if (index > currentNavIndex) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    private fun createFragment(navigationItem: WeekPageSelection): BaseFragment {
        return when (navigationItem.page) {
            WeekPageSelection.WeekPage.WEEK -> {
                AddMatchWeekFragment.newInstance(navigationItem)
            }
            WeekPageSelection.WeekPage.WEEKEND -> {
                AddMatchWeekendFragment.newInstance(navigationItem)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun setError(error: AddMatchViewModel.Error) {
        val retryListener = object : LoadingStateController.RetryListener {
            override fun onRetry() {
                hideError()
                // reload repeats the request with the event id stored by loadAddMatchData.
                viewModel.reload()
            }
        }
        // Both error kinds show a message and offer the same retry.
        when (error) {
            AddMatchViewModel.Error.GET_ACTIVE_WEEK_EVENT_FAILURE -> {
                val errorMessage = this.getString(R.string.generic_error_second_line)
                showError(errorMessage, retryListener)
            }
            AddMatchViewModel.Error.NO_WEEK_EVENT -> {
                val errorMessage =  this.getString(R.string.add_match_no_active_week_event)
                showError(errorMessage, retryListener)
            }
        }
    }

    companion object {
        fun createIntent(context: Context, eventId: String?): Intent {
            val intent = Intent(context, AddMatchActivity::class.java)
            intent.putExtra("event_id", eventId)
            return intent
        }
    }
}
