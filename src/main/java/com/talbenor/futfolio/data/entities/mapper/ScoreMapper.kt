/*
 * Converts between score domain models and score entities: a Score becomes a ScoreBody field by
 * field, and ScoreEntity, ScoreWeeksEntity and RecentScoresEntity become Score2, lists of
 * WeekScores and lists of Score2. The inbound paths all go through the single ScoreEntity
 * transform, so each required field must be non-null or an IllegalArgumentException naming that
 * field is thrown.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.RecentScoresEntity
import com.talbenor.futfolio.data.entities.ScoreBody
import com.talbenor.futfolio.data.entities.ScoreEntity
import com.talbenor.futfolio.data.entities.ScoreWeeksEntity
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.model.WeekScores

/**
 * Models <-> Entities
 */
class ScoreMapper {

    /**
     * Copies the eight fields one to one, with no checks or defaults.
     */
    fun transform(score: Score): ScoreBody {
        return ScoreBody(
            event = score.event,
            scoreUser = score.scoreUser,
            penaltyScoreUser = score.penaltyScoreUser,
            scoreOpponent = score.scoreOpponent,
            penaltyScoreOpponent = score.penaltyScoreOpponent,
            opponentName = score.opponentName,
            rageQuit = score.rageQuit,
            disconnect = score.disconnect
        )
    }

    /**
     * Throws on the first null required field, in argument order; opponent alone falls back to an
     * empty string.
     */
    fun transform(score: ScoreEntity): Score2 {
        return Score2(
                eventId = score.eventId ?: throw IllegalArgumentException("score.eventId"),
                eventName = score.event ?: throw IllegalArgumentException("score.event"),
                user = score.user ?: throw IllegalArgumentException("score.user"),
                scoreUser = score.scoreUser ?: throw IllegalArgumentException("score.scoreUser"),
                opponent = score.opponent ?: "",
                scoreOpponent = score.scoreOpponent ?: throw IllegalArgumentException("score.scoreOpponent"),
                date = score.date ?: throw IllegalArgumentException("score.date"),
                nr = score.nr ?: throw IllegalArgumentException("score.nr")
        )
    }

    /**
     * Builds one WeekScores per entry of weeks and tallies results by comparing user and opponent
     * scores, so 3-1 is a win, 1-3 a loss and 1-1 a draw. A null weeks gives an empty list, while
     * a null seasonEventId throws only once at least one week is present.
     */
    fun transformScoreWeeks(scoreWeeksEntity: ScoreWeeksEntity): List<WeekScores> =
        scoreWeeksEntity.weeks?.map { (weekNumber, scores) ->
            WeekScores(
                weekNumber = weekNumber,
                seasonEventId = scoreWeeksEntity.seasonEventId
                    ?: throw IllegalArgumentException("scoreWeeksEntity.seasonEventId"),
                wins = scores.count { it.matchesScorePredicate { a, b -> a > b } },
                losses = scores.count { it.matchesScorePredicate { a, b -> a < b } },
                draws = scores.count { it.matchesScorePredicate { a, b -> a == b } },
                scores = scores.map { transform(it) }
            )
        } ?: emptyList()

    /**
     * Passes the user score first and the opponent score second, and throws if either is null.
     */
    private fun ScoreEntity.matchesScorePredicate(predicate: (Int, Int) -> Boolean): Boolean
            = predicate(
        scoreUser ?: throw IllegalArgumentException("score.scoreUser"),
        scoreOpponent ?: throw IllegalArgumentException("score.scoreOpponent"))

    /**
     * Unlike transformScoreWeeks, a null items list throws instead of returning an empty list.
     */
    fun transformRecentScores(recentScoresEntity: RecentScoresEntity): List<Score2> =
            recentScoresEntity.items?.map { transform(it) }
                    ?: throw IllegalArgumentException("recentScoresEntity.items")

}
