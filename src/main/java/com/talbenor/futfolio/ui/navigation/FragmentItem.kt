package com.talbenor.futfolio.ui.navigation

import com.talbenor.futfolio.ui.matches.MatchesFragment

/**
 * Every instance has kind 1, whatever its destination or tag. Either field may be null, so
 * consumers must handle a missing destination or tag.
 */
class FragmentItem(
    val destination: MatchesFragment.ViewState? = null,
    val tag: String? = null
) : NavigationItem(1)
