/*
 * Covers two pieces. The week finder must return the week with the given number or throw
 * NoValueException. The week-events use case must read score weeks for ALL queries and standings
 * for WEEK queries. The fake API labels each answer through seasonEventId, so the result shows
 * which method answered.
 */
package com.talbenor.futfolio.domain.usecase

import com.talbenor.futfolio.domain.exception.NoValueException
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Pager
import com.talbenor.futfolio.domain.model.ScoreQuery
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.usecase.mapper.WeekScoreFinder
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.Date

class WeekEventsUseCaseTest {

    /**
     * Inside this class, this member hides the package's top-level fake. Its answer sees only the
     * method name, and reified T lets each call site pick the interface.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * The second argument ends up as seasonEventId and is used here only as a label; counts and
     * scores are empty.
     */
    private fun week(number: String, source: String) = WeekScores(number, source, 0, 0, 0, emptyList())

    @Test
    fun finderPicksTheWeekOrThrows() {
        val weeks = listOf(week("9", "a"), week("10", "b"))
        assertEquals("b", WeekScoreFinder().findByWeekNumber("10", weeks).seasonEventId)
        try {
            // Week 11 is not in the list, so the finder has to throw rather than return a default.
            WeekScoreFinder().findByWeekNumber("11", weeks)
            fail("found a week that is not there")
        } catch (e: NoValueException) {
        }
    }

    @Test
    fun allReadsScoreWeeksAndWeekReadsTheSeason() {
        val api = fake<FutfolioApi> {
            // Week 10 is the second item here, so the ALL path has to select by number rather than
            // take the first.
            when (it) {
                "fetchScores" -> Single.just(listOf(week("9", "x"), week("10", "score/weeks")))
                "fetchStandings" -> Single.just(listOf(week("10", "score/season")))
                else -> throw UnsupportedOperationException(it)
            }
        }
        val store = fake<SessionStore> { if (it == "getAuthToken") AuthToken("a", "Bearer", Date(), "r") else null }
        // A refresh and log-out are wired in, but this fake store and API never fail, so neither
        // is expected to run.
        val useCase = WeekEventsUseCase(api, GetAuthToken(store), RefreshAuthToken(api, store),
            LogOutUser(store, fake<ActiveTeamHolder> { null }), WeekScoreFinder())
        val pager = Pager(1, 200)
        // The ALL query for week 10 is answered from fetchScores.
        assertEquals("score/weeks", useCase(ScoreQuery("10", ScoreQuery.QueryType.ALL, pager)).blockingGet().seasonEventId)
        // The WEEK query for week 10 is answered from fetchStandings.
        assertEquals("score/season", useCase(ScoreQuery("10", ScoreQuery.QueryType.WEEK, pager)).blockingGet().seasonEventId)
    }
}
