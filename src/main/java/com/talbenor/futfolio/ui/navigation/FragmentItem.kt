package com.talbenor.futfolio.ui.navigation

import androidx.fragment.app.Fragment

/**
 * Every instance has kind 1, whatever its destination or tag.
 */
class FragmentItem(
        val destination: Class<out Fragment>? = null, val tag: String? = null
) : NavigationItem(1)
