/*
 * Builds an EventPair from an optional event and the active week event. With an id, the event is
 * loaded first and kept only if its start time has passed. Without an id, only the week event is
 * looked up.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventPair
import com.talbenor.futfolio.domain.exception.NoValueException
import io.reactivex.Single

class GetWeekEventForEvent(
    private val getEventById: GetEventById,
    private val getActiveWeekEvent: GetActiveWeekEvent
) : ObservableFactory<EventPair, String?>() {
    override fun invoke(eventId: String?): Single<EventPair> {
        return if (eventId != null) {
            getEventById(eventId)
                .flatMap { event ->
                    // An event that has not started yet is not paired with the week event
                    if (System.currentTimeMillis() < event.startTime) loadWeekSummary(null)
                    else loadWeekSummary(event)
                }
        } else {
            loadWeekSummary(null)
        }
    }

    /**
     * A missing week event is not an error here: NoValueException becomes a pair with a null week
     * event, while any other failure still propagates.
     */
    private fun loadWeekSummary(event: Event?): Single<EventPair> {
        return getActiveWeekEvent()
            .map { weekEvent -> EventPair(event, weekEvent) }
            .onErrorResumeNext { t: Throwable ->
                when (t) {
                    is NoValueException -> Single.just(EventPair(event, null))
                    else -> Single.error<EventPair>(t)
                }
            }
    }
}
