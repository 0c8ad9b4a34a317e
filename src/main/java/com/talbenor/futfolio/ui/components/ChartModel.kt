/*
 * Immutable chart entry: identifier, win count, date value, not-played flag.
 */
package com.talbenor.futfolio.ui.components

data class ChartModel(
    val id: String,
    val wins: Int,
    val date: Long,
    val notPlayed: Boolean
)
