/*
 * Checks MatchTextUtils on fixed inputs: the two-digit padding of numbers, and the result text and
 * score colour for a win, a draw and a loss. Each expected value is resolved from the string or
 * colour resource for that result.
 */
package com.talbenor.futfolio.ui.shared.utils

import androidx.core.content.ContextCompat
import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.model.Score2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MatchTextUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun twoDigitsAndResultTextAndColourForWinDrawLoss() {
        // Numbers below 10 gain a leading zero, while 12 and 105 stay as written, so nothing is
        // cut to two digits.
        assertEquals(listOf("00", "07", "12", "105"), listOf(0, 7, 12, 105).map(MatchTextUtils::formatTwoDigits))
        for ((scores, result) in listOf(
            (3 to 2) to (R.string.score_win to R.color.score_win_color),
            (1 to 1) to (R.string.score_draw to R.color.score_draw_color),
            (0 to 4) to (R.string.score_lost to R.color.score_lost_color)
        )) {
            val (user, opponent) = scores
            assertEquals(app.getString(result.first), MatchTextUtils.getMatchResultText(app, user, opponent))
            // The user's and opponent's goals go in the fourth and sixth places, so getScoreColor
            // sees the same pair as getMatchResultText above.
            val score = Score2("e", "event", "me", user, "rival", opponent, 0, 1)
            assertEquals(ContextCompat.getColor(app, result.second), MatchTextUtils.getScoreColor(app, score))
        }
    }
}
