/*
 * A two-field score entry widget: it inflates its own layout, reads optional start and end titles
 * and an enabled flag from XML attributes, and exposes each field's number, error and text.
 * Callers read scores through getScoreStart and getScoreEnd, report validation problems through
 * showStartError and showEndError, and prefill with setScoreStart and setScoreEnd, while
 * setEnabled keeps both fields in step with the view itself.
 */
package com.talbenor.futfolio.ui.shared

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.talbenor.futfolio.R
import com.util.view.inflate.inflateView

class AddScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come before the attribute handling, because assigning isEnabled calls the
        // overridden setEnabled, which looks up the edit fields.
        inflateView(R.layout.view_add_score, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddScoreView, defStyleAttr, defStyleAttr)
        val titleStart = typedArray.getString(R.styleable.AddScoreView_titleStart)
        val titleEnd = typedArray.getString(R.styleable.AddScoreView_titleEnd)
        // A missing enabled attribute leaves the view enabled.
        isEnabled = typedArray.getBoolean(R.styleable.AddScoreView_enabled, true)
        setTitleStart(titleStart)
        setTitleEnd(titleEnd)
        typedArray.recycle()
    }

    /**
     * A null title, which is what an unset attribute yields, hides the label instead of leaving an
     * empty gap.
     */
    private fun setTitleStart(title: String?) {
        findViewById<TextView>(R.id.add_score_title_start).apply {
            visibility = if (title == null) View.GONE else View.VISIBLE
            text = title
        }
    }

    private fun setTitleEnd(title: String?) {
        findViewById<TextView>(R.id.add_score_title_end).apply {
            visibility = if (title == null) View.GONE else View.VISIBLE
            text = title
        }
    }

    /**
     * Yields null for empty text or text that is not a whole number, e.g. "3" gives 3 but "" or
     * "3.5" give null.
     */
    fun getScoreStart(): Int? = findViewById<TextInputEditText>(R.id.add_score_edit_text_start).text?.toString()?.toIntOrNull()

    fun getScoreEnd(): Int? = findViewById<TextInputEditText>(R.id.add_score_edit_text_end).text?.toString()?.toIntOrNull()

    /**
     * A null message clears the field's error.
     */
    fun showStartError(message: String?, requestFocus: Boolean) {
        findViewById<TextInputEditText>(R.id.add_score_edit_text_start).error = message
        if (requestFocus) findViewById<TextInputEditText>(R.id.add_score_edit_text_start).requestFocus()
    }

    fun showEndError(message: String?, requestFocus: Boolean) {
        findViewById<TextInputEditText>(R.id.add_score_edit_text_end).error = message
        if (requestFocus) findViewById<TextInputEditText>(R.id.add_score_edit_text_end).requestFocus()
    }

    fun setScoreStart(score: String) {
        findViewById<TextInputEditText>(R.id.add_score_edit_text_start).setText(score)
        findViewById<TextView>(R.id.add_score_title_start).requestFocus()
    }

    fun setScoreEnd(score: String) {
        findViewById<TextInputEditText>(R.id.add_score_edit_text_end).setText(score)
        findViewById<TextView>(R.id.add_score_title_end).requestFocus()
    }

    override fun setEnabled(enabled: Boolean) {
        findViewById<TextInputEditText>(R.id.add_score_edit_text_start).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.add_score_edit_text_end).isEnabled = enabled
        super.setEnabled(enabled)
    }
}
