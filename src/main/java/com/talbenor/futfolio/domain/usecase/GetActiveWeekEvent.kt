/*
 * Loads the stored auth token, fetches the active events with it and picks the one of type WEEK.
 * Unauthorized errors go through token refresh or log out before that selection.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.exception.NoValueException
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class GetActiveWeekEvent(
    private val apiRepository: FutfolioApi,
    private val getAuthToken: GetAuthToken,
    private val refreshAuthToken: RefreshAuthToken,
    private val logOutUser: LogOutUser) : ObservableSupplier<Event>() {

    override fun invoke(): Single<Event> {
        return getAuthToken()
            .flatMap(apiRepository::getActiveEvents)
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
            .map(FindWeekEvent)
    }

    /**
     * The first WEEK event in list order wins. With none, NoValueException is thrown, which
     * GetWeekEventForEvent treats as no week event.
     */
    object FindWeekEvent : io.reactivex.functions.Function<List<Event>, Event> {
        override fun apply(activeEvents: List<Event>): Event {
            return activeEvents.firstOrNull { it.type == EventType.WEEK }
                ?: throw NoValueException("active week event")
        }
    }

}
