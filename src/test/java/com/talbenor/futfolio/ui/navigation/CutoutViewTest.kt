/*
 * Lays a cutout view out at 100 pixels wide and then at zero width; it passes when neither layout
 * throws.
 */
package com.talbenor.futfolio.ui.navigation

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CutoutViewTest {

    @Test
    fun collapsingToNoWidthDoesNotCrash() {
        val cutout = CutoutView(RuntimeEnvironment.getApplication())
        cutout.layout(0, 0, 100, 40)
        cutout.layout(0, 0, 0, 40)
    }
}
