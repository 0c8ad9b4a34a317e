/*
 * Submits a score with the stored auth token and reports only completion, discarding the API's
 * result; unauthorized errors go through token refresh or log out.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.CompletableFactory
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Completable

class SubmitScore(
    private val apiRepository: FutfolioApi,
    private val getAuthToken: GetAuthToken,
    private val refreshAuthToken: RefreshAuthToken,
    private val logOutUser: LogOutUser) : CompletableFactory<Score>() {

    override fun invoke(score: Score): Completable {
        // ignoreElement comes after the retry wrapper, so retry handling acts on the Single before
        // its value is dropped.
        return getAuthToken()
            .flatMap { authToken -> apiRepository.submitScore(authToken, score) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
            .ignoreElement()
    }

}
