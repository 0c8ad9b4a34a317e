/*
 * Groups minutes, hours and days, each held as a String, into one immutable value with data-class
 * equality and copy.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

data class WeekendLeagueTimeModel(
    val minutes: String,
    val hours: String,
    val days: String
)
