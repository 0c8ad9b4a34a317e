/*
 * Supplies the list of recent events. An auth token is obtained, passed to getRecentEvents, and
 * failures in either step go through retryOnUnauthorized.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class RecentEventsUseCase(private val apiRepository: FutfolioApi,
                          private val getAuthToken: GetAuthToken,
                          private val refreshAuthToken: RefreshAuthToken,
                          private val logOutUser: LogOutUser)
    : ObservableSupplier<List<Event>>() {

    /**
     * invoke only delegates, so callers get the same Single from either entry point.
     */
    override fun invoke(): Single<List<Event>> = loadRecentEvents()

    /**
     * The method reference passes the token as the only argument to getRecentEvents. No mapping
     * follows, so an empty list is emitted as is.
     */
    fun loadRecentEvents(): Single<List<Event>> = getAuthToken()
            .flatMap(apiRepository::getRecentEvents)
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
