package com.talbenor.futfolio.ui.navigation

/**
 * Kind orders items for slide direction and detects reselection.
 * Sealed, so the when in NavigationViewModel.selectItem covers every subclass without an else
 * branch.
 */
sealed class NavigationItem(
        val kind: Int
)
