/*
 * Payload-free singleton the adapter sends each time it creates the trailing starting page.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

object WeekendLeagueStartingEvent : MatchPagerEvent()
