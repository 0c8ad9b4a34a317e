/*
 * Request body for Api.postScore: an event string, both sides' scores and penalty scores, the
 * opponent name and two flags.
 */
package com.talbenor.futfolio.data.entities

class ScoreBody(
        val event: String,
        val scoreUser: Int,
        val penaltyScoreUser: Int,
        val scoreOpponent: Int,
        val penaltyScoreOpponent: Int,
        val opponentName: String,
        val rageQuit: Boolean,
        val disconnect: Boolean
)
