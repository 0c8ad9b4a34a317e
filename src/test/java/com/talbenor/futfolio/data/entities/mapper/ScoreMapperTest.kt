/*
 * Checks three things. Scores grouped by week become per-week counts of wins, losses and draws,
 * with the scores kept. A null map gives no weeks. A score without the opponent's goals is
 * rejected, naming that field.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.ScoreEntity
import com.talbenor.futfolio.data.entities.ScoreWeeksEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ScoreMapperTest {

    private fun score(user: Int, opponent: Int?) =
        ScoreEntity("me", "rival", user, 0, opponent, 0, "Week", "season-2024-10", 0L, 0, false, false, 1)

    @Test
    fun countsWinsLossesAndDrawsPerWeek() {
        val mapper = ScoreMapper()
        val weeks = mapper.transformScoreWeeks(ScoreWeeksEntity("season-2024",
            linkedMapOf("10" to listOf(score(3, 1), score(1, 1), score(0, 2), score(4, 0)), "9" to listOf(score(0, 1))), false))
        // Week 10 has two wins (3–1 and 4–0), a 1–1 draw and a 0–2 loss, which gives 2/1/1 over 4
        // scores. The map's insertion order, 10 before 9, is kept.
        assertEquals(listOf("10:2/1/1:4", "9:0/1/0:1"),
            weeks.map { "${it.weekNumber}:${it.wins}/${it.losses}/${it.draws}:${it.scores.size}" })

        assertTrue(mapper.transformScoreWeeks(ScoreWeeksEntity("season-2024", null, false)).isEmpty())

        try {
            mapper.transformScoreWeeks(ScoreWeeksEntity("season-2024", mapOf("10" to listOf(score(1, null))), false))
            fail("a score without the opponent's goals was counted")
        } catch (e: IllegalArgumentException) {
            // The exception message is the name of the missing field, checked exactly.
            assertEquals("score.scoreOpponent", e.message)
        }
    }
}
