package com.talbenor.futfolio.domain.usecase

import com.b.a.a.a_2.c_2
import com.talbenor.futfolio.domain.model.Pager
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class PagerUseCase(private val apiRepository: FutfolioApi,
                   private val getAuthToken: GetAuthToken,
                   private val refreshAuthToken: RefreshAuthToken,
                   private val logOutUser: LogOutUser)
    : c_2<List<WeekScores>, Pager>() {

    /**
     * This calls fetchScores, while PagerLoadUseCase calls fetchStandings with the same page and
     * pageSize. No paging checks happen here; the values go straight to the API.
     */
    override fun a(pagerModel: Pager): Single<List<WeekScores>> =  getAuthToken()
            .flatMap { authToken -> apiRepository.fetchScores(authToken, pagerModel.page, pagerModel.pageSize) }
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
}
