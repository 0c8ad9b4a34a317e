/*
 * Lays out a bottom bar with a notch in its top edge that cradles a floating action button, with
 * one navigation view on each side. init adds a CutoutView of the bar's height pinned to the
 * bottom. onFinishInflate then finds the button and both navigation views. Each changed layout
 * pass places them by hand and gives the button's radius to the CutoutView.
 */
package com.talbenor.futfolio.ui.navigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talbenor.futfolio.R

class FabBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var barBackground: Int = Color.BLACK
    private var barHeight: Float = 100f
    private var fabSpacing: Float = 0f

    private var fab: FloatingActionButton? = null
    private var dashboardView: View? = null
    private var matchesView: View? = null

    private var cutoutView: CutoutView? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FabBarLayout, defStyleAttr, 0)
        fabSpacing = a.getDimension(R.styleable.FabBarLayout_fab_spacing, fabSpacing)
        barBackground = a.getColor(R.styleable.FabBarLayout_bar_background, barBackground)
        barHeight = a.getDimension(R.styleable.FabBarLayout_bar_height, barHeight)
        a.recycle()

        cutoutView = CutoutView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, barHeight.toInt())
            id = CUTOUT_VIEW_ID
            // Added before any inflated children, so it comes first in child order.
            addView(this)
        }

        ConstraintSet().apply {
            // At this point the clone holds only the cutout view, which is pinned here full width
            // to the bottom.
            clone(this@FabBarLayout)
            connect(CUTOUT_VIEW_ID, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(CUTOUT_VIEW_ID, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(CUTOUT_VIEW_ID, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(this@FabBarLayout)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        for (i in 0 until childCount) {
            // A null child ends the scan and also skips the check below.
            val nextChild = getChildAt(i) ?: return
            when (nextChild) {
                is FloatingActionButton -> fab = nextChild
            }

            when (nextChild.id) {
                R.id.navigation_item_dashboard -> dashboardView = nextChild
                R.id.navigation_item_matches -> matchesView = nextChild
            }
        }

        if (fab == null) {
            throw Exception("No floating action button found")
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs after super.onLayout, so child sizes and the cutout view's y are already final.
        if (changed) {
            positionNavItems()
            positionFab()
        }
    }

    private fun positionNavItems() {
        val fab = fab ?: return

        val halfWidth = width / 2
        val fabEdge = (fab.width / 2)

        dashboardView?.apply {
            // Centers the view in the span left of the gap; e.g. width 1080, FAB 112 and spacing
            // 16 give (540 - 72) / 2 = 234. Inside apply, width and height are the child's own.
            x = (halfWidth - (fabEdge + fabSpacing)) / 2 - width / 2
            y = this@FabBarLayout.height - (barHeight / 2) - height/2
        }

        matchesView?.apply {
            // Centers it in the span right of the gap, which runs from 612 to 1080 in the same
            // example, so the center is 846.
            x = ((halfWidth + (fabEdge + fabSpacing)) + (this@FabBarLayout.width - (halfWidth + (fabEdge + fabSpacing))) / 2) - width / 2
            y = this@FabBarLayout.height - (barHeight / 2) - height/2
        }
    }

    private fun positionFab() {
        val cutoutView = cutoutView ?: return
        val fab = fab ?: return

        val r = (fab.width / 2).toFloat()
        // Centers the button on the cutout's top edge, where the notch is centered; e.g. r 56 and
        // cutout y 200 put it from 144 to 256.
        fab.y = (cutoutView.y - r)
        fab.x = (width / 2 - r)

        cutoutView.updateCutout(r, fabSpacing, barBackground)
    }

    companion object {
        private const val CUTOUT_VIEW_ID = 832902
    }
}
