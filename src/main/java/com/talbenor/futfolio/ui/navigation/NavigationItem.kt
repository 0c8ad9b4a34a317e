package com.talbenor.futfolio.ui.navigation

/**
 * Kind orders items for slide direction and detects reselection.
 */
sealed class NavigationItem(
        val kind: Int
)
