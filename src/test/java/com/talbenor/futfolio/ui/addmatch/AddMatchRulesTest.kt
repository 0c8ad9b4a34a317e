/*
 * Plain unit tests, without Android, for two add-match rules. The score validator returns one
 * result per field, user then opponent, and flags a null score as empty with a message, while zero
 * is valid. WeekPageSelection.toggle switches both the page and the event, and returns null when
 * there is no other event to switch to.
 */
package com.talbenor.futfolio.ui.addmatch

import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.usecase.event
import com.talbenor.futfolio.ui.addmatch.AddScoreValidator.ScoreField.SCORE_OPPONENT
import com.talbenor.futfolio.ui.addmatch.AddScoreValidator.ScoreField.SCORE_USER
import com.talbenor.futfolio.ui.addmatch.WeekPageSelection.WeekPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AddMatchRulesTest {

    @Test
    fun validatorReportsEachEmptyScore() {
        fun check(user: Int?, opponent: Int?) =
            AddScoreValidator().validate(user, opponent).map { Triple(it.field, it.valid, it.messageRes) }
        val empty = R.string.add_match_score_error_empty

        // 0 is a real score and passes; only null is empty.
        assertEquals(listOf(Triple(SCORE_USER, true, null), Triple(SCORE_OPPONENT, true, null)), check(0, 3))
        assertEquals(listOf(Triple(SCORE_USER, false, empty), Triple(SCORE_OPPONENT, true, null)), check(null, 3))
        assertEquals(listOf(Triple(SCORE_USER, true, null), Triple(SCORE_OPPONENT, false, empty)), check(2, null))
    }

    @Test
    fun toggleFlipsThePageAndSwapsTheEvents() {
        val league = event("league", EventType.WEEKEND, 0)
        val week = event("week", EventType.WEEK, 0)

        // Toggling twice must give back the very same event objects, not copies.
        val toWeek = WeekPageSelection(WeekPage.WEEKEND, league, week).toggle()!!
        assertEquals(WeekPage.WEEK, toWeek.page)
        assertSame(week, toWeek.event)
        val back = toWeek.toggle()!!
        assertEquals(WeekPage.WEEKEND, back.page)
        assertSame(league, back.event)

        assertNull(WeekPageSelection(WeekPage.WEEK, week, null).toggle())
    }
}
