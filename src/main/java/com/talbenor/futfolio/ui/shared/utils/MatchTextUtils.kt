/*
 * Turns a user-versus-opponent result into display text or a colour. Both use one comparison that
 * picks among three resource ids.
 */
package com.talbenor.futfolio.ui.shared.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.model.Score2
import java.util.Locale

object MatchTextUtils {

    /**
     * 3 gives "03"; numbers of two or more digits stay as they are.
     */
    fun formatTwoDigits(number: Int): String = String.format(Locale.US, "%02d", number)

    fun getMatchResultText(context: Context, scoreUser: Int, scoreOpponent: Int): String =
        context.getString(resultOf(scoreUser, scoreOpponent, R.string.score_win, R.string.score_draw, R.string.score_lost))

    /**
     * Applies the same rule as the text, resolved to a colour int through ContextCompat.
     */
    fun getScoreColor(context: Context, score: Score2): Int =
        ContextCompat.getColor(context, resultOf(score.scoreUser, score.scoreOpponent, R.color.score_win_color, R.color.score_draw_color, R.color.score_lost_color))

    /**
     * Only the order of the two goal counts matters. 3–1 picks win, 1–1 picks draw and 0–2 picks
     * lost. The caller chooses whether the ids are strings or colours.
     */
    private fun resultOf(scoreUser: Int, scoreOpponent: Int, win: Int, draw: Int, lost: Int) = when {
        scoreUser > scoreOpponent -> win
        scoreUser == scoreOpponent -> draw
        else -> lost
    }
}
