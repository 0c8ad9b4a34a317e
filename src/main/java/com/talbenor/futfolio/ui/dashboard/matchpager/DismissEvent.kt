/*
 * Stateless singleton MatchPagerEvent carrying no data, so every reference is the same instance.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

object DismissEvent : MatchPagerEvent()
