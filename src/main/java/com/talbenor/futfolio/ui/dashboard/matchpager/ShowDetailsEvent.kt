/*
 * Carries the id of the match whose show-details button was clicked in the pager.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

class ShowDetailsEvent(val eventId: String) : MatchPagerEvent()
