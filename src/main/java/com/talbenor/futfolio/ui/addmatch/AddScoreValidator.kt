/*
 * Checks the two score inputs of a match entry and returns one pass or fail result per field, so
 * that each field can be marked on its own. A score counts as valid when it is present. The value
 * itself, including zero or negative numbers, is not checked.
 */
package com.talbenor.futfolio.ui.addmatch

import androidx.annotation.StringRes
import com.talbenor.futfolio.R

class AddScoreValidator {

    class ValidateResult(
        val valid: Boolean,
        val field: ScoreField,
        @StringRes val messageRes: Int? = null
    )

    enum class ScoreField {
        SCORE_USER,
        SCORE_OPPONENT
    }

    fun validate(
        scoreUser: Int?,
        scoreOpponent: Int?
    ): List<ValidateResult> {

        val validateResults: MutableList<ValidateResult> = mutableListOf()

        // The results always come back in the same order, user first and then opponent, with one
        // entry each whatever the inputs are.
        validateResults.add(
            when {
                scoreUser != null -> ValidateResult(true, ScoreField.SCORE_USER)
                else -> ValidateResult(
                    false,
                    ScoreField.SCORE_USER,
                    R.string.add_match_score_error_empty
                )
            }
        )
        validateResults.add(
            when {
                scoreOpponent != null -> ValidateResult(true, ScoreField.SCORE_OPPONENT)
                else -> ValidateResult(
                    false,
                    ScoreField.SCORE_OPPONENT,
                    R.string.add_match_score_error_empty
                )
            }
        )

        return validateResults
    }
}
