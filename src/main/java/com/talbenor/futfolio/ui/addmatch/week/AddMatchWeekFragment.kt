/*
 * Lets the user enter a score for the game in one week page and submits it through ScoreViewModel,
 * finishing the host activity on success. newInstance stores a WeekPageSelection in the arguments.
 * onCreate reads it back and gives its event to the view model. onStart subscribes the view
 * model's streams to UI setters. onViewCreated wires the switch and the FAB. navigationItem must
 * be set in onCreate before onViewCreated reads it.
 */
package com.talbenor.futfolio.ui.addmatch.week

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.exceptions.MissingExtraException
import com.talbenor.futfolio.ui.addmatch.AddMatchViewModel
import com.talbenor.futfolio.ui.addmatch.AddScoreValidator
import com.talbenor.futfolio.ui.addmatch.WeekPageSelection
import com.talbenor.futfolio.ui.shared.AddScoreView
import com.talbenor.futfolio.ui.shared.BaseFragment
import io.reactivex.rxkotlin.addTo

class AddMatchWeekFragment : BaseFragment(R.layout.fragment_add_match_week) {

    /**
     * appComponent is read when the fragment is constructed, but the fragment-scoped ViewModel is
     * only built on first access, which is in onCreate.
     */
    private val viewModel by AppComponentHolder.appComponent.let { appComponent ->
        lazy {
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The factory ignores modelClass and always returns scoreViewModel(), so
                    // the unchecked cast holds only because get() asks for ScoreViewModel.
                    return appComponent.scoreViewModel() as T
                }
            }).get(ScoreViewModel::class.java)
        }
    }

    /**
     * Scoped to the host activity, so the same AddMatchViewModel is returned to anything else
     * asking that activity for it. Being lazy, requireActivity() is only called once the fragment
     * is attached.
     */
    private val parentViewModel by AppComponentHolder.appComponent.let { appComponent ->
        lazy {
            ViewModelProviders.of(requireActivity(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return appComponent.addMatchViewModel() as T
                }
            }).get(AddMatchViewModel::class.java)
        }
    }

    private lateinit var navigationItem: WeekPageSelection

    /**
     * Each access looks the view up again through requireView(), so these throw if used before
     * onViewCreated or after the view is destroyed.
     */
    private val add_match_week_switch get() = requireView().findViewById<Switch>(R.id.add_match_week_switch)
    private val add_match_week_fab get() = requireView().findViewById<FloatingActionButton>(R.id.add_match_week_fab)
    private val add_match_week_score get() = requireView().findViewById<AddScoreView>(R.id.add_match_week_score)
    private val add_match_week_game_title get() = requireView().findViewById<TextView>(R.id.add_match_week_game_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? turns a value of the wrong type into null, so a missing or mistyped argument both
        // end in MissingExtraException.
        navigationItem = arguments?.getSerializable(NAVIGATION_ITEM) as? WeekPageSelection
            ?: throw MissingExtraException(NAVIGATION_ITEM)
        viewModel.setEvent(navigationItem.event)
    }

    override fun onStart() {
        super.onStart()

        // Every subscription goes into the disposables of BaseFragment, and each callback calls
        // back into this fragment's views.
        viewModel.observeEvent(::setEvent).addTo(disposables)
        viewModel.observeLoading(::setLoading).addTo(disposables)
        viewModel.observeFieldValidated(::setValidateResult).addTo(disposables)
        // A successful submission closes the whole host activity, not just this fragment.
        viewModel.observeSetScoreSucceeded { activity?.finish() }.addTo(disposables)
        viewModel.observeSetScoreError(::showError).addTo(disposables)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null toggle() shows the switch, and any change of its checked state, on or off,
        // asks the parent to navigate to that item. A null toggle() hides the switch.
        navigationItem.toggle()?.let { toggleNavigationItem ->
            add_match_week_switch.visibility = View.VISIBLE

            add_match_week_switch.setOnCheckedChangeListener { _, _ ->
                parentViewModel.navigateTo(toggleNavigationItem)
            }
        } ?: kotlin.run {
            add_match_week_switch.visibility = View.GONE
        }

        add_match_week_fab.setOnClickListener {
            // Both fields are read at click time, and per-field validation comes back through
            // observeFieldValidated.
            viewModel.submitScore(
                add_match_week_score.getScoreStart(),
                add_match_week_score.getScoreEnd()
            )
        }
    }

    private fun setEvent(event: Event) {
        // The title names the next game, e.g. 3 games played shows game 4.
        add_match_week_game_title.text = getString(R.string.add_match_game_title, event.gamesPlayed + 1)
    }

    private fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
        // The score input stays disabled for as long as loading is true.
        add_match_week_score.isEnabled = !loading
    }

    private fun setValidateResult(result: AddScoreValidator.ValidateResult) {
        // A valid result calls showScore with a null message and isError false. An invalid one
        // passes the resolved message, or null if messageRes is null.
        if (result.valid) showScore(result.field)
        else showScore(result.field, result.messageRes?.let { getString(it) }, true)
    }

    private fun showScore(
        field: AddScoreValidator.ScoreField,
        message: String? = null,
        isError: Boolean = false
    ) {
        // SCORE_USER maps to the start field and SCORE_OPPONENT to the end field, matching the
        // argument order passed to submitScore.
        when (field) {
            AddScoreValidator.ScoreField.SCORE_USER -> add_match_week_score.showStartError(message, isError)
            AddScoreValidator.ScoreField.SCORE_OPPONENT -> add_match_week_score.showEndError(message, isError)
        }
    }

    /**
     * The when covers the single SubmitError value shown, and shows a long Snackbar anchored on
     * the score view.
     */
    private fun showError(error: ScoreViewModel.SubmitError) = when (error) {
        ScoreViewModel.SubmitError.SUBMIT_FAILURE -> Snackbar.make(
            add_match_week_score,
            getString(R.string.generic_error_second_line), Snackbar.LENGTH_LONG
        ).show()
    }

    companion object {

        private const val NAVIGATION_ITEM = "navigation_item"

        /**
         * WeekPageSelection goes through putSerializable, so it stays in the arguments that
         * onCreate reads back when the fragment is recreated.
         */
        fun newInstance(item: WeekPageSelection): AddMatchWeekFragment {
            val fragment = AddMatchWeekFragment()
            val args = Bundle().apply { putSerializable(NAVIGATION_ITEM, item) }
            fragment.arguments = args
            return fragment
        }
    }
}
