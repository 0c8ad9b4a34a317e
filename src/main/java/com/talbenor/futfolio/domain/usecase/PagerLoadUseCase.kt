/*
 * Loads one page of standings as week scores for a Pager. It gets an auth token, fetches the page
 * with it, and hands failures to the unauthorized handler.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.Pager
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class PagerLoadUseCase(private val apiRepository: FutfolioApi,
                       private val getAuthToken: GetAuthToken,
                       private val refreshAuthToken: RefreshAuthToken,
                       private val logOutUser: LogOutUser)
    : ObservableFactory<List<WeekScores>, Pager>() {

    /**
     * Page and count pass straight to fetchStandings without checks. retryOnUnauthorized is
     * applied to the whole chain, so it receives errors from getAuthToken as well as from the
     * fetch. It is given refreshAuthToken and logOutUser to act on them.
     */
    override fun invoke(pagerModel: Pager): Single<List<WeekScores>> = getAuthToken()
            .flatMap { authToken -> apiRepository.fetchStandings(authToken, pagerModel.page, pagerModel.count) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
