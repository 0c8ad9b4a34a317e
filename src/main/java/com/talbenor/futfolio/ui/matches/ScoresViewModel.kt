/*
 * Drives a match-scores screen with three chart tabs: weeks, recent weekend events and seasons.
 * loadTab cancels pending work, records the tab and starts one use-case load, and the result is
 * pushed through PublishSubjects as a chart, an empty-chart signal, loading flags or an error.
 * Picking a bar calls selectItem, which loads that bar's scores and a stats summary into two more
 * subjects, choosing the query by the current tab. The observe methods move every stream onto the
 * Android main thread. PublishSubjects do not replay, so the view must subscribe before the first
 * loadTab or it misses those emissions.
 */
package com.talbenor.futfolio.ui.matches

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.model.EventWithScores
import com.talbenor.futfolio.domain.model.Pager
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.model.ScoreQuery
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.usecase.GetEventById
import com.talbenor.futfolio.domain.usecase.PagerLoadUseCase
import com.talbenor.futfolio.domain.usecase.PagerUseCase
import com.talbenor.futfolio.domain.usecase.RecentEventsUseCase
import com.talbenor.futfolio.domain.usecase.WeekEventsUseCase
import com.talbenor.futfolio.ui.components.ChartModel
import com.talbenor.futfolio.ui.components.MatchChartModel
import com.talbenor.futfolio.ui.dashboard.ScoreModel
import com.talbenor.futfolio.ui.matches.MatchesFragment.ViewState
import com.talbenor.futfolio.ui.shared.utils.MatchTextUtils
import com.util.rx.subscribe.subscribeWithoutError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import timber.log.Timber
import java.util.Calendar

class ScoresViewModel(
    private val appContext: Context,
    private val getRecentEvents: RecentEventsUseCase,
    private val getEventById: GetEventById,
    private val getScoreSeasons: PagerLoadUseCase,
    private val getScoreWeeks: PagerUseCase,
    private val getScoresByWeekEvent: WeekEventsUseCase
) : ViewModel() {

    /**
     * Chart position of the highlighted bar. selectItem and loadTab write it, and a chart build
     * overwrites it when an item matches selectedId.
     */
    var selectedIndex: Int? = null
        private set

    /**
     * Filter key from setFilterKey. It is compared with event ids on the weekend tab and with
     * seasonEventId on the other tabs.
     */
    private var selectedId: String? = null

    private val disposables = CompositeDisposable()
    private val loadingSubject = PublishSubject.create<Boolean>()
    private val loadingScoreSubject = PublishSubject.create<Unit>()
    private val errorSubject = PublishSubject.create<Throwable>()
    private val scoreSubject = PublishSubject.create<List<ScoreModel>>()
    private val matchSubject = PublishSubject.create<PlayerStats>()
    private val chartSubject = PublishSubject.create<MatchChartModel>()
    private val chartEmptySubject = PublishSubject.create<Unit>()
    /**
     * Selects both the chart loader and how selectItem and labelFor read ids. Only the load
     * methods change it, so it keeps its old value if loadTab gets an index other than 0, 1 or 2.
     */
    private var tab: ViewState = ViewState.STATE_WEEKEND
    /**
     * Maps a week number to its seasonEventId. An entry is only added after that week's scores
     * have loaded, so labelFor returns null for weeks that have not been opened yet.
     */
    private val weekLabels = mutableMapOf<String, String>()
    /**
     * Stays -1 until the first loadTab, so reload before that starts no load.
     */
    private var tabIndex = -1

    private fun loadRecentEvents() {
        tab = ViewState.STATE_WEEKEND
        loadingSubject.onNext(true)
        getRecentEvents.loadRecentEvents()
            .subscribe(
                Consumer<List<Event>> {
                    if (it.isEmpty()) {
                        chartEmptySubject.onNext(Unit)
                    } else {
                        // The empty check runs on the unfiltered list. If every event is of
                        // another type, a chart with no bars is sent instead of the empty signal.
                        val weekendEvents = it.filter { event -> event.type == EventType.WEEKEND }
                        // The list is reversed before indexing. For [A, B, C] with selectedId
                        // equal to A's id, the chart is [C, B, A] and selectedIndex becomes 2.
                        chartSubject.onNext(buildEventChart(weekendEvents.reversed()))
                    }
                    loadingSubject.onNext(false)
                },
                Consumer<Throwable> {
                    loadingSubject.onNext(false)
                    errorSubject.onNext(it)
                    Timber.e(it, "loadRecentEvents error")
                }
            )
            .addTo(disposables)
    }

    private fun loadScoreWeeks() {
        tab = ViewState.STATE_WEEK
        loadingSubject.onNext(true)
        getScoreWeeks(defaultQuery())
            .subscribe(
                Consumer<List<WeekScores>> {
                    if (it.isEmpty()) {
                        chartEmptySubject.onNext(Unit)
                    } else {
                        // Weeks are reversed like the events, so selectedIndex counts from the end
                        // of the use-case list.
                        chartSubject.onNext(buildWeekChart(it.reversed()))
                    }
                    loadingSubject.onNext(false)
                },
                Consumer<Throwable> {
                    loadingSubject.onNext(false)
                    errorSubject.onNext(it)
                    Timber.e(it, "loadScoreWeeks error")
                }
            )
            .addTo(disposables)
    }

    private fun loadScoreSeasons() {
        tab = ViewState.STATE_ALL
        loadingSubject.onNext(true)
        getScoreSeasons(defaultQuery())
            .subscribe(
                Consumer<List<WeekScores>> {
                    if (it.isEmpty()) {
                        chartEmptySubject.onNext(Unit)
                    } else {
                        chartSubject.onNext(buildWeekChart(it.reversed()))
                    }
                    loadingSubject.onNext(false)
                },
                Consumer<Throwable> {
                    loadingSubject.onNext(false)
                    errorSubject.onNext(it)
                    Timber.e(it, "loadScoreSeason error")
                }
            )
            .addTo(disposables)
    }

    private fun loadEventScores(eventId: String) {
        // This is only a start signal. Neither the result nor the error path sends a matching end
        // signal.
        loadingScoreSubject.onNext(Unit)
        getEventById(eventId)
            .subscribe(
                Consumer<EventWithScores> {
                    // Scores are sent before the summary. publishMatch accepts the loaded
                    // EventWithScores because it is passed as an Event.
                    scoreSubject.onNext(it.scores.map { score -> toScoreModel(score) })
                    publishMatch(it)
                },
                Consumer<Throwable> {
                    errorSubject.onNext(it)
                    Timber.e(it, "loadMatchScores error")
                }
            )
            .addTo(disposables)
    }

    private fun loadWeekEventScores(weekNumber: String) {
        loadingScoreSubject.onNext(Unit)
        // The query type depends on the tab active when the bar was picked. The weekend tab
        // returns here after the loading signal has already gone out, but selectItem never sends
        // that tab to this method.
        val type = when (tab) {
            ViewState.STATE_WEEK -> ScoreQuery.QueryType.ALL
            ViewState.STATE_ALL -> ScoreQuery.QueryType.WEEK
            ViewState.STATE_WEEKEND -> return
        }
        val query = ScoreQuery(weekNumber, type, defaultQuery())
        getScoresByWeekEvent(query)
            .subscribe(
                Consumer<WeekScores> {
                    // Stores the label that labelFor returns later for this week.
                    weekLabels[weekNumber] = it.seasonEventId
                    scoreSubject.onNext(it.scores.map { score -> toScoreModel(score) })
                    publishWeekModel(it)
                },
                Consumer<Throwable> {
                    errorSubject.onNext(it)
                    Timber.e(it, "loadMatchScoresWeekEvent error")
                }
            )
            .addTo(disposables)
    }

    private fun buildEventChart(events: List<Event>): MatchChartModel {
        // Setting selectedIndex inside the map is a side effect. If no id matches, the index
        // passed to loadTab is kept.
        val content = events.withIndex().map { (index, event) ->
            if (event.id == selectedId) {
                selectedIndex = index
            }
            ChartModel(
                event.id,
                event.wins,
                event.startTime,
                isEmptyEvent(event)
            )
        }
        return MatchChartModel(content, chartColors())
    }

    private fun buildWeekChart(weeks: List<WeekScores>): MatchChartModel {
        return MatchChartModel(
            weeks.withIndex().map { (index, week) ->
                if (week.seasonEventId == selectedId) {
                    selectedIndex = index
                }
                ChartModel(
                    week.weekNumber,
                    week.wins,
                    weekStartMillis(week.weekNumber),
                    isEmptyWeek(week)
                )
            },
            chartColors()
        )
    }

    private fun toScoreModel(score: Score2): ScoreModel {
        return ScoreModel(
            score.eventId,
            score.nr.toString(),
            score.eventName,
            MatchTextUtils.formatTwoDigits(score.scoreUser),
            MatchTextUtils.formatTwoDigits(score.scoreOpponent),
            MatchTextUtils.getMatchResultText(appContext, score.scoreUser, score.scoreOpponent),
            score.date,
            MatchTextUtils.getScoreColor(appContext, score)
        )
    }

    /**
     * Takes the current moment and replaces only the week of the year, so the other fields come
     * from now. A non-numeric weekNumber makes toInt throw NumberFormatException while the chart
     * is being built.
     */
    private fun weekStartMillis(weekNumber: String): Long {
        return Calendar.getInstance().apply {
            set(Calendar.WEEK_OF_YEAR, weekNumber.toInt())
        }.timeInMillis
    }

    private fun publishMatch(event: Event) {
        matchSubject.onNext(
            PlayerStats(
                event.name, MatchTextUtils.formatTwoDigits(event.wins),
                MatchTextUtils.formatTwoDigits(event.losses)
            )
        )
    }

    /**
     * The title is the localized week_number string with the raw week number inserted, and wins
     * and losses are padded to two digits.
     */
    private fun publishWeekModel(weekScores: WeekScores) {
        matchSubject.onNext(
            PlayerStats(
                formatWeekNumber(weekScores.weekNumber),
                MatchTextUtils.formatTwoDigits(weekScores.wins),
                MatchTextUtils.formatTwoDigits(weekScores.losses)
            )
        )
    }

    /**
     * Clearing selectedId lets a later reload keep the tapped index. Otherwise the chart build
     * would move the highlight back to the filter key's item.
     */
    fun selectItem(id: String, index: Int) {
        selectedIndex = index
        selectedId = null
        when (tab) {
            ViewState.STATE_WEEKEND -> loadEventScores(id)
            ViewState.STATE_ALL, ViewState.STATE_WEEK -> loadWeekEventScores(id)
        }
    }

    fun reload() {
        // Passes the current selectedIndex so the same bar stays highlighted after a reload.
        loadTab(tabIndex, selectedIndex)
    }

    fun loadTab(index: Int, selected: Int? = null) {
        tabIndex = index
        // clear, unlike dispose, lets the container accept new subscriptions. It also cancels any
        // score load still running, so its scores are never published.
        disposables.clear()
        selectedIndex = selected
        // Index 0 is weeks, 1 is weekend events and 2 is seasons. Any other index starts no load
        // and leaves tab unchanged.
        when (index) {
            0 -> loadScoreWeeks()
            1 -> loadRecentEvents()
            2 -> loadScoreSeasons()
        }
    }

    /**
     * On the weekend tab the id itself is the label. On the other tabs the label is the
     * seasonEventId stored for that week number.
     */
    fun labelFor(id: String): String? {
        return when (tab) {
            ViewState.STATE_WEEKEND -> id
            ViewState.STATE_ALL, ViewState.STATE_WEEK -> weekLabels[id]
        }
    }

    fun setFilterKey(index: Int, filterKey: String?) {
        // The key is stored, then the tab reloads at once. The previous tab's index is not
        // passed: without a key match the new tab selects its last block.
        selectedId = filterKey
        loadTab(index)
    }

    /**
     * The inverse of loadTab's index mapping. A null state falls back to the weeks tab, 0.
     */
    fun tabCode(state: ViewState?) =
        when (state) {
            ViewState.STATE_WEEKEND -> 1
            ViewState.STATE_ALL -> 2
            ViewState.STATE_WEEK -> 0
            null -> 0
        }

    /**
     * A single pager is shared by all three chart loads and by the week-score query.
     */
    private fun defaultQuery() = Pager(1, 200)

    private fun isEmptyEvent(event: Event): Boolean {
        // An event counts as empty only when wins, draws and losses are all zero, even though the chart
        // plots wins alone.
        return event.wins == 0 && event.draws == 0 && event.losses == 0
    }

    private fun isEmptyWeek(weekScores: WeekScores): Boolean {
        // Uses the same all-zero rule as isEmptyEvent.
        return weekScores.draws == 0 && weekScores.losses == 0 && weekScores.wins == 0
    }

    /**
     * The three colors are read from resources on every chart build.
     */
    private fun chartColors() = listOf(
        ContextCompat.getColor(appContext, R.color.chart_first_color),
        ContextCompat.getColor(appContext, R.color.chart_second_color),
        ContextCompat.getColor(appContext, R.color.chart_third_color)
    )

    private fun formatWeekNumber(weekNumber: String) =
        appContext.getString(R.string.week_number, weekNumber)

    fun observeScores(fn: (List<ScoreModel>) -> Unit): Disposable {
        // subscribeWithoutError comes from a helper library; only the values pass to fn. Errors
        // reach the view through observeErrors.
        return scoreSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeMatch(fn: (PlayerStats) -> Unit): Disposable {
        return matchSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeChart(fn: (MatchChartModel) -> Unit): Disposable {
        return chartSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeErrors(fn: (Throwable) -> Unit): Disposable {
        return errorSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeLoading(fn: (Boolean) -> Unit): Disposable {
        // Sends true when a chart load starts and false on either its result or its error.
        return loadingSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeLoadingScore(fn: (Unit) -> Unit): Disposable {
        return loadingScoreSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeChartEmpty(fn: (Unit) -> Unit): Disposable {
        return chartEmptySubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending loads. The subjects are not completed, so observers keep their own
        // Disposables and must dispose them.
        disposables.clear()
    }

    companion object
}
