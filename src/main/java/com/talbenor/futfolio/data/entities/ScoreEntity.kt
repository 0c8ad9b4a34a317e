/*
 * A score as the server returns it, from getScores and nested inside event, recent and week
 * responses; Gson leaves any missing field null.
 */
package com.talbenor.futfolio.data.entities

class ScoreEntity(
        val user: String?,
        val opponent: String?,
        val scoreUser: Int?,
        val penaltyScoreUser: Int?,
        val scoreOpponent: Int?,
        val penaltyScoreOpponent: Int?,
        val event: String?,
        val eventId: String?,
        val date: Long?,
        val duration: Int?,
        val rageQuit: Boolean?,
        val disconnect: Boolean?,
        val nr: Int?
)
