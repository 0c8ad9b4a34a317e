/*
 * Keeps dashboard state in Rx subjects that the screen observes on the main thread. refresh turns
 * loading on and starts two use-case subscriptions: one for recent events, which also stores the
 * starting event in currentMatch, and one for the latest score, which is mapped to a ScoreModel.
 * Pager events from the UI all go through weekendLeagueEventCallback, which either toggles a
 * reminder alarm, forwards a click, or starts a countdown to currentMatch whose finish calls
 * refresh again. Timer and reminder work do nothing until a recent-events result has set
 * currentMatch.
 */
package com.talbenor.futfolio.ui.dashboard

import android.content.Context
import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.exception.NoValueException
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.model.StartingEvent
import com.talbenor.futfolio.domain.usecase.GetRecentDashboardEvents
import com.talbenor.futfolio.domain.usecase.RecentScoreUseCase
import com.talbenor.futfolio.ui.dashboard.matchpager.AddMatchEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.DismissEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.MatchPagerEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.ShowDetailsEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.WeekendLeagueStartingEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.WeekendLeagueTimeModel
import com.talbenor.futfolio.ui.matches.MatchesFragment.ViewState
import com.talbenor.futfolio.ui.shared.utils.CountdownTicker
import com.talbenor.futfolio.ui.shared.utils.MatchTextUtils
import com.talbenor.futfolio.ui.shared.utils.TimeUtils
import com.talbenor.futfolio.ui.shared.utils.reminder.MatchAlarmScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DashboardViewModel(
    private val appContext: Context,
    private val getRecentDashboardEvents: GetRecentDashboardEvents,
    private val getRecentScore: RecentScoreUseCase,
    private val matchAlarmManager: MatchAlarmScheduler
) : ViewModel() {

    /**
     * Holds every use-case subscription, and each refresh adds two more; all are disposed in
     * onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubjects replay their latest value, so a screen that subscribes after a load still
     * receives the current state.
     */
    private val recentEventsSubject = BehaviorSubject.create<RecentEvents>()
    private val recentScoreSubject = BehaviorSubject.create<ScoreModel>()
    private val matchTimerSubject = BehaviorSubject.create<WeekendLeagueTimeModel>()
    private val addMatchClickSubject = PublishRelay.create<String>()
    private val showDetailsClickSubject = PublishRelay.create<ViewStateRequest>()
    private val reminderStateSubject = BehaviorSubject.create<Boolean>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val emptyRecentScoreSubject = BehaviorSubject.create<Unit>()

    /**
     * At most one countdown is kept here; startMatchTimer stops the old one before replacing it.
     */
    private var countDownTimer: CountdownTicker? = null
    /**
     * This is null until the first recent-events result arrives, and while it is null the dismiss
     * and starting pager events leave the alarm and countdown untouched.
     */
    private var currentMatch: StartingEvent? = null

    fun refresh() {
        // Both subscriptions below post false when they finish, so loading can turn off as soon as
        // the first of the two finishes.
        loadingSubject.onNext(true)

        subscribeRecentEvents()
        subscribeRecentScore()
    }

    private fun subscribeRecentEvents() {
        getRecentDashboardEvents()
            .subscribe(
                { result ->
                    currentMatch = result.startingEvent

                    recentEventsSubject.onNext(result)
                    loadingSubject.onNext(false)
                },
                {
                    Timber.e(it, "getRecentDashboardEvents error")
                    loadingSubject.onNext(false)
                }
            )
            .addTo(disposables)
    }

    private fun subscribeRecentScore() {
        getRecentScore.loadRecentScore()
            .subscribe(
                {
                    // Turns the raw score into display strings and a colour once here, so
                    // observers only bind the text.
                    recentScoreSubject.onNext(
                        ScoreModel(
                            eventId = it.eventId,
                            scoreNr = it.nr.toString(),
                            eventName = it.eventName,
                            myScore = MatchTextUtils.formatTwoDigits(it.scoreUser),
                            opponentScore = MatchTextUtils.formatTwoDigits(it.scoreOpponent),
                            endResult = MatchTextUtils.getMatchResultText(appContext, it.scoreUser, it.scoreOpponent),
                            matchDate = it.date,
                            textColor = MatchTextUtils.getScoreColor(appContext, it)
                        )
                    )

                    loadingSubject.onNext(false)
                },
                {
                    // NoValueException means there is no score to show, so the empty-state stream
                    // fires; any other error is only logged.
                    if (it is NoValueException) {
                        emptyRecentScoreSubject.onNext(Unit)
                    }
                    Timber.e(it, "getRecentScore error")
                    loadingSubject.onNext(false)
                }
            )
            .addTo(disposables)
    }

    /**
     * Without a starting event no countdown is created. A new countdown replaces the running one.
     */
    private fun startMatchTimer(startingEvent: StartingEvent?) {
        startingEvent ?: return
        countDownTimer?.stop()

        // The countdown runs for the time left until the event's start time.
        countDownTimer = object : CountdownTicker(TimeUtils.getMillisUntil(startingEvent.startTime), true) {
            override fun onTick(millisUntilFinished: Long) {

                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                val minutes = TimeUnit.SECONDS.toMinutes(seconds)
                val hours = TimeUnit.MINUTES.toHours(minutes)
                val days = TimeUnit.HOURS.toDays(hours)
                // The +1 rounds the minutes up. For example, 3,725,000 ms gives 3725 s, 62 min and
                // 1 h, so the display shows 3 minutes, 1 hour and 0 days.
                var remainingMinutes = minutes % 60 + 1
                var remainingHours = hours % 24
                var remainingDays = days

                // Rounded-up minutes that reach a full hour carry over into the hours, and on into
                // the days when the hours reach a full day
                if (remainingMinutes == 60L) {
                    remainingMinutes = 0L
                    // For example, 23 h 59 m 10 s gives minutes 1439 and hours 23, so
                    // remainingMinutes becomes 60. The carry then shows 0 minutes, (23+1)%24 = 0
                    // hours and toDays(24) = 1 day.
                    remainingHours = (hours + 1) % 24
                    remainingDays = TimeUnit.HOURS.toDays(hours + 1)
                }

                // The constructor takes minutes, hours and days, in that order, all as strings.
                matchTimerSubject.onNext(
                    WeekendLeagueTimeModel(
                        remainingMinutes.toString(),
                        remainingHours.toString(),
                        remainingDays.toString()
                    )
                )
            }

            override fun onFinish() {
                // This shows zeros, then reloads so that the next starting event can replace the
                // finished one.
                matchTimerSubject.onNext(WeekendLeagueTimeModel("0", "0", "0"))
                stop()
                refresh()
            }
        }.start()
    }

    private fun updateReminder(startingEvent: StartingEvent?) {
        startingEvent ?: return

        // The alarm is toggled: a scheduled alarm is cancelled, and otherwise one is scheduled for
        // the start time.
        if (matchAlarmManager.isAlarmScheduled()) {
            matchAlarmManager.cancelAlarm()
        } else {
            matchAlarmManager.scheduleAlarm(startingEvent.startTime)
        }

        // The published state is read back from the scheduler rather than assumed from the branch
        // taken above.
        reminderStateSubject.onNext(matchAlarmManager.isAlarmScheduled())
    }

    /**
     * Each kind of pager event is routed either to the reminder, to the click relays, or to the
     * countdown.
     */
    fun weekendLeagueEventCallback(weekendLeaguePagerEvent: MatchPagerEvent) {
        when (weekendLeaguePagerEvent) {
            is DismissEvent -> updateReminder(currentMatch)
            is ShowDetailsEvent -> showDetailsClickSubject.onNext(ViewStateRequest(ViewState.STATE_WEEKEND, weekendLeaguePagerEvent.eventId))
            is AddMatchEvent -> addMatchClickSubject.onNext(weekendLeaguePagerEvent.eventId)
            is WeekendLeagueStartingEvent -> {
                // The reminder state is published even when currentMatch is null and no timer
                // starts, so the pager still shows whether an alarm exists.
                startMatchTimer(currentMatch)
                reminderStateSubject.onNext(matchAlarmManager.isAlarmScheduled())
            }
        }
    }

    /**
     * Each observer runs its block on the main thread.
     */
    fun observeRecentEvents(block: (RecentEvents) -> Unit) = recentEventsSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeRecentScore(block: (ScoreModel) -> Unit) = recentScoreSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeEmptyRecentScore(block: (Unit) -> Unit) = emptyRecentScoreSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeMatchTimer(block: (WeekendLeagueTimeModel) -> Unit) = matchTimerSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeAddMatchClick(block: (String) -> Unit) = addMatchClickSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeShowDetailsClick(block: (ViewStateRequest) -> Unit) = showDetailsClickSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeReminderState(block: (Boolean) -> Unit) = reminderStateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    fun observeLoading(block: (Boolean) -> Unit) = loadingSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithoutError(block)

    /**
     * Carries the target view state together with the event id for the details click.
     */
    class ViewStateRequest(val viewState: ViewState, val eventId: String)

    override fun onCleared() {
        // The countdown is an inner object that calls back into this view model, so it is stopped
        // here along with the subscriptions.
        disposables.clear()
        countDownTimer?.stop()
        super.onCleared()
    }
}
