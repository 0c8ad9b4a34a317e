/*
 * Built by ScoreMapper; user and opponent are private and cannot be read by other classes.
 */
package com.talbenor.futfolio.domain.model

class Score2(
        val eventId: String,
        val eventName: String,
        private val user: String,
        val scoreUser: Int,
        private val opponent: String,
        val scoreOpponent: Int,
        val date: Long,
        val nr: Int
)
