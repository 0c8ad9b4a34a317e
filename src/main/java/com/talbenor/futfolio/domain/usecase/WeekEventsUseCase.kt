package com.talbenor.futfolio.domain.usecase

import com.b.a.a.a_2.c_2
import com.talbenor.futfolio.domain.model.ScoreQuery
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import com.talbenor.futfolio.domain.usecase.mapper.WeekScoreFinder
import io.reactivex.Single

class WeekEventsUseCase(private val apiRepository: FutfolioApi,
                        private val getAuthToken: GetAuthToken,
                        private val refreshAuthToken: RefreshAuthToken,
                        private val logOutUser: LogOutUser,
                        private val scoreMapper: WeekScoreFinder)
    : c_2<WeekScores, ScoreQuery>() {

    /**
     * Both branches pick the week with findByWeekNumber but read different sources. ALL uses
     * fetchScores and WEEK uses fetchStandings, both with the query's pager.
     */
    override fun a(weekEventModel: ScoreQuery): Single<WeekScores> = when (weekEventModel.type) {
        ScoreQuery.QueryType.ALL -> {
            getAuthToken()
                .flatMap { authToken ->
                    apiRepository
                        .fetchScores(authToken, weekEventModel.pager.page, weekEventModel.pager.pageSize)
                        .map { scores -> scoreMapper.findByWeekNumber(weekEventModel.weekNumber, scores)}
                }
                .retryOnUnauthorized(refreshAuthToken, logOutUser)
        }
        ScoreQuery.QueryType.WEEK -> {
             getAuthToken()
                 .flatMap {
                     authToken -> apiRepository
                         .fetchStandings(authToken, weekEventModel.pager.page, weekEventModel.pager.pageSize)
                 }
                 .map { scores -> scoreMapper.findByWeekNumber(weekEventModel.weekNumber, scores)}
                 .retryOnUnauthorized(refreshAuthToken, logOutUser)
        }
    }
}
