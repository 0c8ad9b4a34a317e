/*
 * Supplies the single most recent match score by requesting a one-item first page and unwrapping
 * it. An empty page is turned into an error.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.exception.NoValueException
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class RecentScoreUseCase(private val apiRepository: FutfolioApi,
                         private val getAuthToken: GetAuthToken,
                         private val refreshAuthToken: RefreshAuthToken,
                         private val logOutUser: LogOutUser)
    : ObservableSupplier<Score2>() {

    override fun invoke(): Single<Score2> = loadRecentScore()

    fun loadRecentScore(): Single<Score2> = getAuthToken()
            .flatMap { authToken : AuthToken -> apiRepository.fetchMatches(authToken = authToken, page = 1, size = 1) }
            .map { scores: List<Score2> -> scores.lastOrNull() ?: throw NoValueException("recent score") }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
