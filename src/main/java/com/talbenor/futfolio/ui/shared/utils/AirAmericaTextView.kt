/*
 * A TextView whose typeface is set once during construction, so it shows the bundled font whether
 * it is inflated from XML or created in code.
 */
package com.talbenor.futfolio.ui.shared.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.talbenor.futfolio.R

/**
 * A TextView drawn in the app's Air America font.
 */
class AirAmericaTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // This runs after the superclass constructor, so it replaces any typeface that attributes
        // or a style applied.
        typeface = ResourcesCompat.getFont(context, R.font.air_america)
    }
}
