/*
 * Dashboard screen with a match pager, its page indicator and a last-score card, all driven by
 * streams from DashboardViewModel. Both view models come from the app component through custom
 * factories: the dashboard one is scoped to this fragment, and the navigation one to the host
 * activity. Subscriptions are made in onStart and cleared in onStop, and onResume asks the view
 * model to refresh. Recent events rebuild the pager adapter. Timer and reminder emissions update
 * the weekend-league page found by tag, and click streams open other screens.
 */
package com.talbenor.futfolio.ui.dashboard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.ui.addmatch.AddMatchActivity
import com.talbenor.futfolio.ui.dashboard.matchpager.DismissEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.MatchPagerAdapter
import com.talbenor.futfolio.ui.dashboard.matchpager.MatchScrollPageIndicator
import com.talbenor.futfolio.ui.dashboard.matchpager.WeekendLeagueTimeModel
import com.talbenor.futfolio.ui.navigation.FragmentItem
import com.talbenor.futfolio.ui.navigation.NavigationViewModel
import com.talbenor.futfolio.ui.shared.BaseFragment
import com.talbenor.futfolio.ui.shared.ScoreItemView
import com.talbenor.futfolio.ui.shared.utils.AirAmericaTextView
import io.reactivex.rxkotlin.addTo

class DashboardFragment : BaseFragment(R.layout.fragment_dashboard) {

    // The component is taken when the fragment is constructed, the view model is created lazily
    private val viewModel by AppComponentHolder.appComponent.let { component ->
        lazy {
            // get returns the DashboardViewModel already stored for this fragment if one exists,
            // so create runs only when none does; the cast is unchecked because create ignores
            // modelClass.
            ViewModelProviders.of(this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return component.dashboardViewModel() as T
                    }
                }).get(DashboardViewModel::class.java)
        }
    }

    private val parentViewModel by AppComponentHolder.appComponent.let { component ->
        lazy {
            // Scoping to the activity shares one NavigationViewModel with everything else using
            // that activity's store; requireActivity throws if the fragment is not attached on
            // first access.
            ViewModelProviders.of(requireActivity(),
                object : ViewModelProvider.Factory{
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return component.navigationViewModel() as T
                    }
                }).get(NavigationViewModel::class.java)
        }
    }

    /**
     * Null until the first recent-events emission, then replaced by a new adapter on every
     * emission.
     */
    private var matchPagerAdapter: MatchPagerAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The indicator follows the pages of match_pager; both views must exist in
        // fragment_dashboard.
        requireView().findViewById<MatchScrollPageIndicator>(R.id.match_page_indicator)
            .setViewPager(
                requireView().findViewById(R.id.match_pager)
            )
        requireView().findViewById<ScoreItemView>(R.id.match_last).apply{
            // Uses goToMatches' default null request, so navigation carries no view state or event
            // id.
            fabClickListener = { goToMatches() }
        }
    }

    override fun onStart() {
        super.onStart()

        // Every start adds fresh subscriptions; onStop clears them, so each event is handled once.
        viewModel.observeRecentEvents(::setMatchEvents).addTo(disposables)
        viewModel.observeMatchTimer(::setWeekendLeagueStartingTime).addTo(disposables)
        viewModel.observeAddMatchClick(::gotoAddMatch).addTo(disposables)
        viewModel.observeRecentScore(::setRecentScore).addTo(disposables)
        viewModel.observeShowDetailsClick(::goToMatches).addTo(disposables)
        viewModel.observeReminderState(::setReminderButtonState).addTo(disposables)
        viewModel.observeLoading(::showLoading).addTo(disposables)
        viewModel.observeEmptyRecentScore(::setRecentScoreEmpty).addTo(disposables)
    }

    override fun onStop() {
        super.onStop()

        // clear, unlike dispose, leaves the container usable, so the next onStart can add
        // subscriptions again.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // onResume follows onStart, so refreshed values reach subscriptions that are already
        // active.
        viewModel.refresh()
    }

    private fun showLoading(loading: Boolean){
        if(loading) showLoading() else hideLoading()
    }

    private fun setMatchEvents(events: RecentEvents){
        // A new adapter is built per emission, with the view model's weekendLeagueEventCallback
        // passed in as its callback.
        matchPagerAdapter = MatchPagerAdapter(
            context,
            events,
            viewModel::weekendLeagueEventCallback
        )
        requireView().findViewById<ViewPager>(R.id.match_pager).adapter = matchPagerAdapter
        // Selects the page at index events.recentEvents.size; with 3 recent events that is page 3.
        // ViewPager clamps the index to the adapter's page range.
        requireView().findViewById<ViewPager>(R.id.match_pager).currentItem = events.recentEvents.size
    }

    private fun setWeekendLeagueStartingTime(weekendLeagueTimeModel: WeekendLeagueTimeModel) {
        val pager = requireView().findViewById<ViewPager>(R.id.match_pager)
        // Returns null when no view in the pager hierarchy has this tag, and the update is then
        // skipped until a later emission.
        val fifaModeByDate = pager.findViewWithTag<View>(MatchPagerAdapter.WEEKEND_LEAGUE_STARTING_TAG)
        if (fifaModeByDate != null) {
            fifaModeByDate.findViewById<AirAmericaTextView>(R.id.weekend_league_in_days).text = weekendLeagueTimeModel.days
            fifaModeByDate.findViewById<AirAmericaTextView>(R.id.weekend_league_in_hours).text = weekendLeagueTimeModel.hours
            fifaModeByDate.findViewById<AirAmericaTextView>(R.id.weekend_league_in_minutes).text = weekendLeagueTimeModel.minutes
            fifaModeByDate.findViewById<TextView>(R.id.weekend_league_is_remind_me).apply {
                // Set again on every timer emission, which replaces the previous listener; a click
                // sends DismissEvent to the view model.
                setOnClickListener {
                    viewModel.weekendLeagueEventCallback(DismissEvent)
                }
            }

        }
    }

    private fun gotoAddMatch(eventId: String) {
        // A null context, as after detaching, skips the navigation.
        context?.let {
            startActivity(AddMatchActivity.createIntent(it, eventId))
        }
    }

    private fun goToMatches(request: DashboardViewModel.ViewStateRequest? = null){
        // A null request gives a FragmentItem whose view state and event id are both null.
        parentViewModel.selectItem(FragmentItem(request?.viewState, request?.eventId))
    }

    private fun setRecentScore(score: ScoreModel){
        requireView().findViewById<ScoreItemView>(R.id.match_last).setScore(score)
    }

    /**
     * The Unit parameter only matches the observer signature.
     */
    private fun setRecentScoreEmpty(e: Unit){
        requireView().findViewById<ScoreItemView>(R.id.match_last).showEmptyState()
    }

    private fun setReminderButtonState(reminderState: Boolean){
        val pager = requireView().findViewById<ViewPager>(R.id.match_pager)
        val fifaModeByDate = pager.findViewWithTag<View>(MatchPagerAdapter.WEEKEND_LEAGUE_STARTING_TAG)
        if (fifaModeByDate != null) {
            // true shows the remind_me_off text and sets the activated state; false restores the
            // remind_me text. The safe calls tolerate a page without the button.
            fifaModeByDate.findViewById<TextView>(R.id.weekend_league_is_remind_me)?.setText(if(reminderState) R.string.weekend_league_remind_me_off else R.string.weekend_league_remind_me)
            fifaModeByDate.findViewById<TextView>(R.id.weekend_league_is_remind_me)?.isActivated = reminderState
        }
    }

    companion object {
        fun newInstance() = DashboardFragment()
    }
}
