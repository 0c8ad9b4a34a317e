/*
 * Sealed root of the events the match pager sends through its callback, so a receiver's when can
 * cover every subclass exhaustively.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

sealed class MatchPagerEvent
