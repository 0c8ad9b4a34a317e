/*
 * Shows one weekend page of the add-match flow: onCreate reads a WeekPageSelection from the
 * arguments and hands its event to a fragment-scoped ScoreViewModel, whose event, loading,
 * validation, success and error streams then drive the views. The floating button reads both
 * values from the AddScoreView and passes them to submitScore, and a successful submit finishes
 * the host activity. A switch, shown only when the selection has a toggle target, asks the
 * activity-scoped AddMatchViewModel to navigate to that page.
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

class AddMatchWeekendFragment : BaseFragment(R.layout.fragment_add_match_weekend) {

    private val appComponent = AppComponentHolder.appComponent

    /**
     * The factory ignores modelClass and always returns the injected ScoreViewModel, so it only
     * fits the ScoreViewModel request below.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return appComponent.scoreViewModel() as T
            }
        }).get(ScoreViewModel::class.java)
    }

    // Scoped to the host activity so it is shared between the pages
    private val parentViewModel by lazy {
        ViewModelProviders.of(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return appComponent.addMatchViewModel() as T
            }
        }).get(AddMatchViewModel::class.java)
    }

    /**
     * Assigned in onCreate, so onViewCreated and later callbacks can read it without a null check.
     */
    private lateinit var navigationItem: WeekPageSelection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast means a missing argument and one of the wrong type both end in
        // MissingExtraException.
        navigationItem = arguments?.getSerializable("navigation_item") as? WeekPageSelection ?: throw MissingExtraException("navigation_item")
        // This runs before observeViewModel subscribes, so the view model gets its event before
        // any handler is attached.
        viewModel.setEvent(navigationItem.event)
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart, after onViewCreated, lets every handler call requireView without
        // a null view.
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.observeEvent(::setEvent).addTo(disposables)
        viewModel.observeLoading(::setLoading).addTo(disposables)
        viewModel.observeFieldValidated(::setValidateResult).addTo(disposables)
        viewModel.observeSetScoreSucceeded { activity?.finish() }.addTo(disposables)
        viewModel.observeSetScoreError(::showError).addTo(disposables)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toggle() yields the page to switch to, or null when this page has none, and null hides
        // the switch.
        val page = navigationItem.toggle()
        val switch = requireView().findViewById<Switch>(R.id.add_match_weekend_switch)

        if (page != null) {
            switch.visibility = View.VISIBLE
            // The checked value is ignored: turning the switch on or off navigates to the same
            // page.
            switch.setOnCheckedChangeListener { _, _ ->
                parentViewModel.navigateTo(page)
            }
        } else {
            switch.visibility = View.GONE
        }

        requireView().findViewById<FloatingActionButton>(R.id.add_match_weekend_fab).setOnClickListener {
            requireView().findViewById<AddScoreView>(R.id.add_match_weekend_score).let { score ->
                viewModel.submitScore(score.getScoreStart(), score.getScoreEnd())
            }
        }
    }

    private fun setEvent(event: Event) {
        requireView().run {
            findViewById<TextView>(R.id.add_match_weekend_title).text = event.name
            // The title shows the next game number: 3 games played shows game 4.
            findViewById<TextView>(R.id.add_match_weekend_game_title).text = getString(R.string.add_match_game_title, event.gamesPlayed + 1)
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            showLoading()
        } else {
            hideLoading()
        }
        // The score input is disabled while loading is true and enabled again once it is false.
        requireView().findViewById<AddScoreView>(R.id.add_match_weekend_score).isEnabled = !loading
    }

    private fun setValidateResult(result: AddScoreValidator.ValidateResult) {
        // A valid field clears its error with a null message; an invalid one shows the message
        // only when messageRes is set, and otherwise shows a null message with error true.
        if (result.valid) {
            applyScore(result.field, null, false)
        } else {
            applyScore(result.field, result.messageRes?.let { getString(it) }, true)
        }
    }

    private fun applyScore(field: AddScoreValidator.ScoreField, message: String?, error: Boolean) {
        val scoreView = requireView().findViewById<AddScoreView>(R.id.add_match_weekend_score)
        // SCORE_USER maps to the start side of the score view and SCORE_OPPONENT to the end side.
        when (field) {
            AddScoreValidator.ScoreField.SCORE_USER -> scoreView.showStartError(message, error)
            AddScoreValidator.ScoreField.SCORE_OPPONENT -> scoreView.showEndError(message, error)
        }
    }

    private fun showError(error: ScoreViewModel.SubmitError) {
        when (error) {
            ScoreViewModel.SubmitError.SUBMIT_FAILURE -> {
                // The snackbar is anchored on the score view so that it finds a parent layout to
                // attach to.
                Snackbar.make(requireView().findViewById<AddScoreView>(R.id.add_match_weekend_score), getString(R.string.generic_error_second_line), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * This is the way to build the fragment, since onCreate throws without the navigation_item
         * argument set here.
         */
        fun newInstance(item: WeekPageSelection) = AddMatchWeekendFragment().apply {
            arguments = Bundle().apply {
                putSerializable("navigation_item", item)
            }
        }
    }
}
