/*
 * Loads one page of scores as week scores for a Pager. It follows the same token, fetch and
 * unauthorized-handling chain as PagerLoadUseCase but calls fetchScores instead of fetchStandings.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.Pager
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class PagerUseCase(private val apiRepository: FutfolioApi,
                   private val getAuthToken: GetAuthToken,
                   private val refreshAuthToken: RefreshAuthToken,
                   private val logOutUser: LogOutUser)
    : ObservableFactory<List<WeekScores>, Pager>() {

    /**
     * The fetch starts only after getAuthToken succeeds, since flatMap needs its token. A token
     * error skips the fetch and goes straight to retryOnUnauthorized.
     */
    override fun invoke(pagerModel: Pager): Single<List<WeekScores>> =  getAuthToken()
            .flatMap { authToken -> apiRepository.fetchScores(authToken, pagerModel.page, pagerModel.count) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
