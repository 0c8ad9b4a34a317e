package com.talbenor.futfolio.domain.model

/**
 * A new score to submit for the event with the given id.
 */
class Score(
        val event: String,
        val scoreUser: Int,
        val penaltyScoreUser: Int,
        val scoreOpponent: Int,
        val penaltyScoreOpponent: Int,
        val opponentName: String,
        val rageQuit: Boolean,
        val disconnect: Boolean
)
