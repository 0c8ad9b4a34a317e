/*
 * Draws a row of rounded segments, one per pager page, with the selected segment wider and in its
 * own colour, and keeps that segment centred by sliding the whole row. setViewPager registers for
 * page and adapter changes and reads the page count; onPageSelected computes where the row must
 * start so the chosen segment sits at the horizontal centre and animates the begin offset there;
 * onDraw lays segments out left to right from begin and skips any that would cross the padding.
 * The first settled scroll callback triggers the initial centring.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.talbenor.futfolio.R

class MatchScrollPageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle),
    ViewPager.OnPageChangeListener {

    /**
     * Kept so the page listener can be removed when the view detaches.
     */
    private var viewPager: ViewPager? = null
    private var pageCount = 0
    private var selectedPosition = 0
    /**
     * X of the first segment's left edge; written only by the animators and read by onDraw.
     */
    private var begin = 0F

    /**
     * Sizes and colours are resolved once at construction, so resource changes need a new view.
     */
    private val pageHeight = context.resources.getDimension(R.dimen.page_indicator_height)
    private val selectedWidth = context.resources.getDimension(R.dimen.page_indicator_selected_width)
    private val unselectedWidth = context.resources.getDimension(R.dimen.page_indicator_unselected_width)
    private val spacing = context.resources.getDimension(R.dimen.page_indicator_spacing)
    private val selectedColor = ContextCompat.getColor(context, R.color.page_indicator_selected_color)
    private val unselectedColor = ContextCompat.getColor(context, R.color.page_indicator_unselected_color)

    // Set until the first settled scroll callback has applied the initial selection.
    private var pendingInitialScroll = true

    private val paint = Paint()

    fun setViewPager(pager: ViewPager) {
        this.viewPager = pager
        // Re-reads the count and redraws whenever the pager receives a new adapter.
        pager.addOnAdapterChangeListener { _, _, _ ->
            pageCount = pager.adapter?.count ?: 0
            refresh()
        }
        pager.addOnPageChangeListener(this)
        // Reads the count now as well, since the pager may already hold an adapter; 0 when it has
        // none.
        pageCount = pager.adapter?.count ?: 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is the offered size minus one unselected segment width, plus both horizontal
        // paddings.
        val width = MeasureSpec.getSize(widthMeasureSpec) - unselectedWidth.toInt() + paddingStart + paddingEnd
        val height = pageHeight.toInt() + paddingBottom + paddingTop
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var previousWidth = 0F
        repeat(pageCount) { i ->
            paint.color = getSegmentColor(i)
            val segmentWidth = getSegmentWidth(i)
            // Segments sit back to back with spacing between them; e.g. begin 40, unselected 10,
            // spacing 5 and selected 30 at index 1 give 40–50, 55–85 and 90–100.
            val left = if (i == 0) begin else previousWidth + spacing
            val right = left + segmentWidth
            // The comparison is strict, so segments touching or crossing the padded edges are
            // skipped entirely rather than clipped.
            if (isInBounds(left, right)) {
                // A corner radius equal to the height makes both ends fully round.
                canvas.drawRoundRect(left, paddingTop.toFloat(), right, paddingTop + pageHeight, pageHeight, pageHeight, paint)
            }
            // Despite its name, previousWidth holds the previous segment's right edge, which the
            // next left edge builds on.
            previousWidth = right
        }
    }

    private fun isInBounds(drawLeft: Float, drawRight: Float) =
        drawLeft - paddingStart > 0 && drawRight + paddingEnd < width

    private fun getSegmentWidth(i: Int) =
        if (i == selectedPosition) selectedWidth else unselectedWidth

    private fun getSegmentColor(i: Int) =
        if (i == selectedPosition) selectedColor else unselectedColor

    @Suppress("UNUSED_PARAMETER")
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Applies the selected state once the pager first reports a settled position.
        if (pendingInitialScroll && positionOffset == 0F && positionOffsetPixels == 0) {
            // selectedPosition is still 0 here, so this takes the in-place branch and centres the
            // first segment using the current width.
            onPageSelected(selectedPosition)
            pendingInitialScroll = false
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // covered is the distance from begin to the selected segment's left edge, since every
        // earlier segment is unselected. Example: unselected 10, spacing 5, selected 30, width
        // 200, position 3 give covered 45, centre 100 and half 15, so the resting begin is 100 -
        // 15 - 45 = 40 and the segment spans 85 to 115.
        val covered = (unselectedWidth + spacing) * position
        val centerPosition = (width / 2).toFloat()
        val selectedHalfSize = selectedWidth / 2

        // The branches compare against the previous selectedPosition, so it must only be updated
        // after them.
        when {
            position > selectedPosition -> animateForward(centerPosition, selectedHalfSize, covered)
            position < selectedPosition -> animateBackward(centerPosition, selectedHalfSize, covered)
            position == pageCount -> animateToEnd(centerPosition, selectedHalfSize, covered)
            else -> animateInPlace(centerPosition, selectedHalfSize, covered)
        }

        selectedPosition = position
    }

    private fun animateForward(centerPosition: Float, selectedHalfSize: Float, covered: Float) {
        // Starts selectedWidth right of the resting begin (70 to 40 in the example above), so the
        // row slides left into place.
        val newBegin = centerPosition + selectedHalfSize - covered
        animateBegin(newBegin, newBegin - selectedWidth)
    }

    private fun animateBackward(centerPosition: Float, selectedHalfSize: Float, covered: Float) {
        // Starts selectedWidth left of the resting begin and ends on it, so the row slides right
        // into place.
        val newBegin = centerPosition - selectedHalfSize - covered - selectedWidth
        animateBegin(newBegin, newBegin + selectedWidth)
    }

    private fun animateToEnd(centerPosition: Float, selectedHalfSize: Float, covered: Float) {
        val newBegin = centerPosition - selectedHalfSize - covered - spacing
        animateBegin(newBegin, newBegin)
    }

    private fun animateInPlace(centerPosition: Float, selectedHalfSize: Float, covered: Float) {
        // from and to are equal, so begin jumps straight to its resting value with no visible
        // motion.
        val newBegin = centerPosition - selectedHalfSize - covered
        animateBegin(newBegin, newBegin)
    }

    /**
     * Each call starts a new 250 ms linear animator that writes begin on every frame until it
     * finishes.
     */
    private fun animateBegin(from: Float, to: Float) {
        ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener { applyBegin(it.animatedValue as Float) }
            duration = 250
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun applyBegin(value: Float) {
        begin = value
        // Schedules the redraw for the next animation frame, so onDraw sees the new begin.
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager?.removeOnPageChangeListener(this)
    }

    /**
     * invalidate redraws with the new count; requestLayout runs onMeasure again.
     */
    private fun refresh() {
        invalidate()
        requestLayout()
    }
}
