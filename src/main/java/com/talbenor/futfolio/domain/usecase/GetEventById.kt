/*
 * Fetches one event with its scores by id, using the stored auth token, and sends unauthorized
 * errors through token refresh or log out.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.EventWithScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class GetEventById(
    private val apiRepository: FutfolioApi,
    private val getAuthToken: GetAuthToken,
    private val refreshAuthToken: RefreshAuthToken,
    private val logOutUser: LogOutUser
) : ObservableFactory<EventWithScores, String>() {
    /**
     * A missing stored token fails with IllegalStateException before the API is called.
     */
    override fun invoke(eventId: String): Single<EventWithScores> {
        return getAuthToken()
            .flatMap { authToken -> apiRepository.getEventById(authToken, eventId) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
    }
}
