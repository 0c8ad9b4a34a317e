/*
 * A score card that shows either a played match, through setScore, or a placeholder, through
 * showEmptyState. Each of the two methods sets every text, text color, button tint and click
 * handler, so a card can switch between states in either order without keeping anything from the
 * previous one. The floating button reports its click through fabClickListener, passing the match
 * or null.
 */
package com.talbenor.futfolio.ui.shared

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talbenor.futfolio.R
import com.talbenor.futfolio.ui.dashboard.ScoreModel
import com.talbenor.futfolio.ui.shared.utils.AirAmericaTextView
import com.talbenor.futfolio.ui.shared.utils.TimeUtils
import com.util.view.inflate.inflateView
import java.util.Locale

class ScoreItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MaterialCardView(context, attrs, defStyleAttr) {
    /**
     * Read when the button is clicked, not when the handler is installed, so it may be set before
     * or after setScore or showEmptyState; it receives null from the empty state.
     */
    var fabClickListener: ((ScoreModel?) -> Unit)? = null

    init {
        inflateView(R.layout.view_score_item, true)
        configureLayout()
    }

    private fun configureLayout() {
        // Width fills the parent and height wraps the content.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
    }

    fun setScore(score: ScoreModel) {
        findViewById<AirAmericaTextView>(R.id.match_item_my_score).text = score.myScore
        findViewById<AirAmericaTextView>(R.id.match_item_opponent_score).text = score.opponentScore
        findViewById<TextView>(R.id.match_item_result).text = score.endResult
        // The match date is formatted for the device's current default locale.
        findViewById<TextView>(R.id.match_item_time).text = TimeUtils.formatDayAndTime(score.matchDate, Locale.getDefault())

        findViewById<AirAmericaTextView>(R.id.match_item_my_score).setTextColor(score.textColor)
        findViewById<AirAmericaTextView>(R.id.match_item_opponent_score).setTextColor(score.textColor)
        findViewById<TextView>(R.id.match_item_result).setTextColor(score.textColor)
        findViewById<TextView>(R.id.match_item_time).setTextColor(score.textColor)

        // The lambda captures this score, so a click reports the one shown by the last setScore
        // call.
        findViewById<FloatingActionButton>(R.id.match_item_fab).setOnClickListener {
            fabClickListener?.invoke(score)
        }
        findViewById<FloatingActionButton>(R.id.match_item_fab).backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.score_fab_color)
        )
    }

    fun showEmptyState() {
        // One color for all texts and the button marks the card as having no score.
        val emptyColor = ContextCompat.getColor(context, R.color.score_empty_color)
        findViewById<AirAmericaTextView>(R.id.match_item_my_score).text = context.getString(R.string.score_zero)
        findViewById<AirAmericaTextView>(R.id.match_item_opponent_score).text = context.getString(R.string.score_zero)
        findViewById<TextView>(R.id.match_item_result).text = context.getString(R.string.score_win_draw_lost)
        findViewById<TextView>(R.id.match_item_time).text = context.getString(R.string.score_not_player_yet)

        findViewById<AirAmericaTextView>(R.id.match_item_my_score).setTextColor(emptyColor)
        findViewById<AirAmericaTextView>(R.id.match_item_opponent_score).setTextColor(emptyColor)
        findViewById<TextView>(R.id.match_item_result).setTextColor(emptyColor)
        findViewById<TextView>(R.id.match_item_time).setTextColor(emptyColor)

        findViewById<FloatingActionButton>(R.id.match_item_fab).backgroundTintList =
            ColorStateList.valueOf(emptyColor)
        // Passing null tells the listener that no match is shown.
        findViewById<FloatingActionButton>(R.id.match_item_fab)
            .setOnClickListener { fabClickListener?.invoke(null) }
    }
}
