package com.talbenor.futfolio.ui.navigation

/**
 * Sealed, so the when in NavigationViewModel.selectItem covers every subclass without an else
 * branch.
 */
sealed class NavigationItem(val position: Int)
