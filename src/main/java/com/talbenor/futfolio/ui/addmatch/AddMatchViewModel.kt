/*
 * Loads the week event pair for an event id and turns the result into a page selection to navigate
 * to, a loading flag, or an error. Use-case results arrive through the success and failure
 * handlers, which clear loading first. Observers receive values on the main thread. The event id
 * from loadAddMatchData is kept so reload can repeat the same request.
 */
package com.talbenor.futfolio.ui.addmatch

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.model.EventPair
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.usecase.GetWeekEventForEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class AddMatchViewModel(
        private val getAddMatchData: GetWeekEventForEvent
) : ViewModel() {

    enum class Error {
        GET_ACTIVE_WEEK_EVENT_FAILURE,
        NO_WEEK_EVENT
    }

    private var eventId: String? = null
    private val disposables = CompositeDisposable()
    private val navigateSubject: BehaviorSubject<WeekPageSelection> = BehaviorSubject.create()
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val errorSubject: PublishRelay<Error> = PublishRelay.create()

    fun loadAddMatchData(eventId: String?) {
        this.eventId = eventId
        loadingSubject.onNext(true)
        // The use case is invoked directly and its callbacks run on whatever thread it emits on;
        // only the observe functions switch to the main thread. Each request's subscription goes
        // into disposables, which onCleared clears.
        getAddMatchData(eventId)
                .subscribe({ onGetAddMatchDataSuccess(it) }, { onGetAddMatchDataFailure(it) })
                .addTo(disposables)
    }

    fun reload() {
        loadingSubject.onNext(true)
        getAddMatchData(eventId)
                .subscribe({ onGetAddMatchDataSuccess(it) }, { onGetAddMatchDataFailure(it) })
                .addTo(disposables)
    }

    private fun onGetAddMatchDataSuccess(data: EventPair) {
        loadingSubject.onNext(false)

        // the second event is only passed on as the next event when its name differs from the current one
        val currentEvent = data.first ?: data.second
        if (currentEvent != null) {
            val nextEvent = if (currentEvent.name == data.second?.name) {
                null
            } else {
                data.second
            }
            val page = when (currentEvent.type) {
                EventType.WEEK -> WeekPageSelection.WeekPage.WEEK
                EventType.WEEKEND -> WeekPageSelection.WeekPage.WEEKEND
            }
            navigateTo(WeekPageSelection(page, currentEvent, nextEvent))
        } else {
            errorSubject.onNext(Error.NO_WEEK_EVENT)
        }
    }

    private fun onGetAddMatchDataFailure(e: Throwable) {
        loadingSubject.onNext(false)
        Timber.e(e, "get active week event failure")
        errorSubject.onNext(Error.GET_ACTIVE_WEEK_EVENT_FAILURE)
    }

    fun navigateTo(navigationItem: WeekPageSelection) {
        navigateSubject.onNext(navigationItem)
    }

    /**
     * navigateSubject and loadingSubject are BehaviorSubjects, so each new observer first gets the
     * latest page and loading value.
     */
    fun observeNavigation(fn: (WeekPageSelection) -> Unit) = navigateSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun observeLoading(fn: (Boolean) -> Unit) = loadingSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun observeError(fn: (Error) -> Unit) = errorSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    /**
     * Only request subscriptions are held here; the disposables returned by the observe functions
     * belong to the caller.
     */
    override fun onCleared() {
        // make sure no disposables are left when being cleared
        disposables.clear()
        super.onCleared()
    }

}
