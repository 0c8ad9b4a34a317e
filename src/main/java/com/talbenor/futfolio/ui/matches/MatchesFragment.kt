/*
 * Shows a match chart over a list of scores, with a stats row, filtered by tab. The view model's
 * streams push chart, score, stats, loading and error updates into the view. Arguments carry a
 * starting view state and event id. Once the view exists, the fragment subscribes to every stream,
 * turns the state into a tab index, selects that tab and hands the index and event id to the view
 * model. Chart load events send the chosen block back to the view model and title the toolbar with
 * its label.
 */
package com.talbenor.futfolio.ui.matches

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.components.ChartLoaded
import com.talbenor.futfolio.ui.components.ChartUpdated
import com.talbenor.futfolio.ui.components.MatchChartModel
import com.talbenor.futfolio.ui.components.MatchChartView
import com.talbenor.futfolio.ui.dashboard.ScoreModel
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.scoredetail.ScoreDetail
import com.talbenor.futfolio.ui.scoredetail.ScoreDetailActivity
import com.talbenor.futfolio.ui.shared.BaseFragment
import com.talbenor.futfolio.ui.shared.LoadingStateController
import com.talbenor.futfolio.ui.shared.utils.AirAmericaTextView
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class MatchesFragment : BaseFragment(R.layout.fragment_matches), TabLayout.OnTabSelectedListener {

    /**
     * Stored in the arguments as a Serializable; the view model's tabCode turns it into a tab
     * index.
     */
    enum class ViewState {
        STATE_WEEKEND, STATE_ALL, STATE_WEEK
    }

    /**
     * Both fields are read from the arguments in onCreate and stay null when nothing was supplied.
     */
    private var viewState: ViewState? = null
    private var eventId: String? = null
    // The selected block's id; a week's label is known only once its scores have loaded.
    private var labelId: String? = null

    // The component is fetched on construction; the view model itself is created lazily.
    private val viewModel: ScoresViewModel by AppComponentHolder.appComponent.let { appComponent ->
        lazy {
            // The factory ignores the requested class and returns scoresViewModel(), so the
            // unchecked cast holds only because get asks for ScoresViewModel.
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                    appComponent.scoresViewModel() as T
            }).get(ScoresViewModel::class.java)
        }
    }

    /**
     * Kept across view recreation; setupRecycler attaches it to each new RecyclerView.
     */
    private val scoreAdapter = ScoreListAdapter()

    /**
     * Each accessor runs findViewById on every use, and requireView throws if no view exists, so
     * these are usable only between onViewCreated and onDestroyView.
     */
    private val matches_chart_view get() = requireView().findViewById<MatchChartView>(R.id.matches_chart_view)
    private val matches_tab_layout get() = requireView().findViewById<TabLayout>(R.id.matches_tab_layout)
    private val matches_header get() = requireView().findViewById<View>(R.id.matches_header)
    private val matches_recycler get() = requireView().findViewById<RecyclerView>(R.id.matches_recycler)
    private val matches_chart_empty_text get() = requireView().findViewById<TextView>(R.id.matches_chart_empty_text)
    private val matches_weekend_league_item get() = requireView().findViewById<View>(R.id.matches_weekend_league_item)

    companion object {
        fun newInstance(viewState: ViewState?, eventId: String?): MatchesFragment {
            val fragment = MatchesFragment()
            val args = Bundle()
            args.putSerializable("extra_view_state", viewState)
            args.putSerializable("extra_event_id", eventId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the key is absent or holds something other than a
        // ViewState.
        this.viewState = arguments?.getSerializable("extra_view_state") as? ViewState
        this.eventId = arguments?.getString("extra_event_id")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeaderHeight()
        viewModel.apply {
            // Subscribed once per view and before the first load, as the subjects do not replay;
            // results of the reload on stop still reach the view.
            observeChart(this@MatchesFragment::setMatchChart).addTo(disposables)
            observeChartEmpty(this@MatchesFragment::setMatchChartEmpty).addTo(disposables)
            observeScores(this@MatchesFragment::setScoreModels).addTo(disposables)
            observeMatch(this@MatchesFragment::setMatchData).addTo(disposables)
            observeErrors(this@MatchesFragment::setError).addTo(disposables)
            observeLoading(this@MatchesFragment::showLoading).addTo(disposables)
            observeLoadingScore(this@MatchesFragment::showScoreLoading).addTo(disposables)
        }

        matches_chart_view.apply {
            isNestedScrollingEnabled = true
            matchChartEvent = {
                when (it) {
                    is ChartLoaded -> {
                        // Recorded so that later stats updates can refresh the toolbar title for
                        // the same block.
                        labelId = it.chartModel.id
                        viewModel.selectItem(it.chartModel.id, it.index)
                        (activity as? NavigationActivity)?.setToolbarTitle(
                            viewModel.labelFor(it.chartModel.id)
                        )
                    }
                    is ChartUpdated -> {
                        // The chart is scrolled only when the updated item is not already
                        // centered.
                        if (!it.centered) {
                            matches_chart_view.scrollToIndex(it.index)
                        }
                    }
                }
            }
        }
        matches_tab_layout.addOnTabSelectedListener(this)

        setupRecycler()

        val tabCode: Int = viewModel.tabCode(viewState)
        // The listener is already attached, so selecting a different tab first runs onTabSelected
        // with a null event id, and the next call sets the key again with the real one. If the tab
        // is already selected, only the empty onTabReselected runs.
        matches_tab_layout.getTabAt(tabCode)?.select()
        this.viewModel.setFilterKey(tabCode, eventId)
    }

    override fun onStop() {
        super.onStop()
        // Reloads each time the fragment stops, for example when ScoreDetailActivity covers it, so
        // the data is fresh when the user returns.
        viewModel.reload()
    }

    private fun setHeaderHeight() {
        matches_header.apply {
            // The header gets half the screen height, e.g. 960 px on a 1920 px tall screen.
            val height = this@MatchesFragment.resources.displayMetrics.heightPixels / 2
            layoutParams.height = height
        }
    }

    private fun setupRecycler() {
        matches_recycler.apply {
            adapter = scoreAdapter
            layoutManager = LinearLayoutManager(this@MatchesFragment.context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(SpacingItemDecoration(this@MatchesFragment.context))
        }
    }

    private fun setMatchChart(chart: MatchChartModel) {
        matches_chart_empty_text.visibility = View.GONE
        // Set before setModel so the chart opens at the index the view model last recorded.
        matches_chart_view.startPosition = viewModel.selectedIndex
        matches_chart_view.setModel(chart, true)
    }

    private fun setMatchChartEmpty(empty: Unit) {
        matches_chart_empty_text.visibility = View.VISIBLE
        // With no chart data, the stats row shows a blank name and zero wins and losses.
        setMatchData(PlayerStats("", getString(R.string.score_zero), getString(R.string.score_zero)))
    }

    private fun setScoreModels(scores: List<ScoreModel>) {
        scoreAdapter.apply {
            // Every emission is passed to addItems, and the click callback is assigned again each
            // time.
            addItems(scores)
            fabClickCallback = { score, gameNumber ->
                openScoreDetail(score, gameNumber)
            }
        }
    }

    private fun setMatchData(stats: PlayerStats) {
        // The title is refreshed only after a ChartLoaded event has set labelId.
        labelId?.let { (activity as? NavigationActivity)?.setToolbarTitle(viewModel.labelFor(it)) }
        matches_weekend_league_item.apply {
            findViewById<TextView>(R.id.match_item_weekend_number).text = stats.name
            findViewById<AirAmericaTextView>(R.id.match_item_wins).text = stats.wins
            findViewById<AirAmericaTextView>(R.id.match_item_losses).text = stats.losses
            // The details and share actions are hidden for this header row.
            findViewById<TextView>(R.id.match_item_show_details).visibility = View.GONE
            findViewById<TextView>(R.id.match_item_share).visibility = View.GONE
        }
    }

    private fun showLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    private fun showScoreLoading(loading: Unit) {
        // The stream only signals with Unit, so the adapter just switches to its loading display.
        scoreAdapter.showLoading()
    }

    private fun setError(error: Throwable) {
        Timber.e(error, "MatchesFragment Api error")
        // Falls back to an empty string when the fragment is detached.
        val errorText = context?.getString(R.string.generic_error_second_line) ?: ""
        showError(errorText, object : LoadingStateController.RetryListener {
            override fun onRetry() {
                // Retry only dismisses the error and asks the view model for nothing.
                hideError()
            }
        })
    }

    private fun openScoreDetail(score: ScoreModel, gameNumber: Int) {
        // With no context, as after detaching, the tap is ignored.
        context?.let {
            val scoreDetail = ScoreDetail(score.eventName, gameNumber, score.eventId, score.scoreNr)
            startActivity(ScoreDetailActivity.newIntent(it, scoreDetail))
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab position becomes the filter key with no event id, so changing tabs drops any
        // event passed in the arguments.
        viewModel.setFilterKey(tab.position, null)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // TabLayout reports the old tab as unselected before selecting the new one, so the chart
        // and list are emptied before the new filter is set.
        matches_chart_view.clear(true)
        scoreAdapter.clearItems()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onDetach() {
        (activity as? NavigationActivity)?.setToolbarTitle(null)
        super.onDetach()
    }

    override fun onDestroyView() {
        // The subscriptions touch the view, so they end with it.
        disposables.clear()
        super.onDestroyView()
    }
}
