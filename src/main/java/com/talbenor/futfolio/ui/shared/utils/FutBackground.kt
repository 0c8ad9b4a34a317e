/*
 * A plain View whose only addition is setting its layout height, in pixels, from code.
 */
package com.talbenor.futfolio.ui.shared.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The screens' background area; its height is set at run time.
 */
class FutBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    fun setHeight(height: Int) {
        // Assigning layoutParams again makes the view request a layout. The view must already have
        // params, as it does once it is added to a parent.
        layoutParams = layoutParams.apply { this.height = height }
    }
}
