/*
 * Produces the WeekScores for one week number by fetching a page of data and letting
 * WeekScoreFinder pick the matching week. The ScoreQuery type selects the source: ALL reads
 * fetchScores and WEEK reads fetchStandings. Both use the same page, count and token handling.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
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
    : ObservableFactory<WeekScores, ScoreQuery>() {

    /**
     * when is used as an expression with no else, so the compiler requires these branches to cover
     * every QueryType value.
     */
    override fun invoke(weekEventModel: ScoreQuery): Single<WeekScores> = when (weekEventModel.type) {
        ScoreQuery.QueryType.ALL -> {
            getAuthToken()
                .flatMap { authToken ->
                    apiRepository
                        .fetchScores(authToken, weekEventModel.pagerModel.page, weekEventModel.pagerModel.count)
                        .map { scores -> scoreMapper.findByWeekNumber(weekEventModel.weekNumber, scores)}
                }
                .retryOnUnauthorized(refreshAuthToken, logOutUser)
        }
        ScoreQuery.QueryType.WEEK -> {
             getAuthToken()
                 .flatMap {
                     authToken -> apiRepository
                         .fetchStandings(authToken, weekEventModel.pagerModel.page, weekEventModel.pagerModel.count)
                 }
                 .map { scores -> scoreMapper.findByWeekNumber(weekEventModel.weekNumber, scores)}
                 .retryOnUnauthorized(refreshAuthToken, logOutUser)
        }
    }
}
