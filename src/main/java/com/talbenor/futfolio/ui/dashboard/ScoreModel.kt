/*
 * Holds a recent match score already formatted as display strings and a text colour.
 */
package com.talbenor.futfolio.ui.dashboard

data class ScoreModel(
    val eventId: String,
    val scoreNr: String,
    val eventName: String,
    val myScore: String,
    val opponentScore: String,
    val endResult: String,
    val matchDate: Long,
    val textColor: Int
) : DashboardItem()
