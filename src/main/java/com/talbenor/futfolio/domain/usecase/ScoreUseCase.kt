/*
 * Fetches the score for one numbered entry of an event. It takes the event id and number from an
 * EventNumber after obtaining an auth token.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.EventNumber
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class ScoreUseCase(private val apiRepository: FutfolioApi,
                   private val getAuthToken: GetAuthToken,
                   private val refreshAuthToken: RefreshAuthToken,
                   private val logOutUser: LogOutUser) : ObservableFactory<Score2, EventNumber>() {
    /**
     * eventId and nr are passed in that order to fetchEventScore, and the result is emitted
     * unchanged. Any error in the chain, from the token or the fetch, goes through
     * retryOnUnauthorized with the refresh and logout use cases.
     */
    override fun invoke(getScoreModel: EventNumber): Single<Score2> = getAuthToken()
            .flatMap { authToken -> apiRepository.fetchEventScore(authToken, getScoreModel.eventId, getScoreModel.nr) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
