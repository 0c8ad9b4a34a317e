/*
 * Carries the id of the event key whose add-match button was clicked on a pager page.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

class AddMatchEvent(val eventId: String) : MatchPagerEvent()
