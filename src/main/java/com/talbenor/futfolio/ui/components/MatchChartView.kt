/*
 * Draws a horizontally scrolling chart with one slanted block per match, where block height
 * follows wins between derived minimum and maximum scores. Colours cycle through the model's
 * colours, and opacity fades toward the view edges. setModel and clear reach applyModel or reset,
 * which call updateLayout to recompute the scroll range and score bounds, jump the scroll position
 * and report the selected entry. Drags scroll within 0..maxScrollX, and flings run through the
 * Scroller, whose positions onDraw pulls each frame. When motion stops, snapToCenter animates the
 * nearest block to the centre and reports it through matchChartEvent; a tap on a block's filled
 * area reports ChartUpdated instead.
 */
package com.talbenor.futfolio.ui.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.talbenor.futfolio.R
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.Random
import kotlin.math.abs
import kotlin.math.max

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that View inflation and
 * code use.
 */
class MatchChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives ChartLoaded when a layout is applied or a snap lands on a new index, and
     * ChartUpdated on a tap inside a block; when null, events are dropped.
     */
    var matchChartEvent: ((ChartEvent) -> Unit)? = null

    /**
     * Index to centre on in updateLayout and to report in notifySelection; null means the last
     * block.
     */
    var startPosition: Int? = null

    /**
     * blockWidth plus blockSpacing is the horizontal stride between neighbouring blocks in every
     * position calculation.
     */
    private val blockWidth = resources.getDimensionPixelOffset(R.dimen.chart_block_width)
    private val blockSpacing = resources.getDimensionPixelOffset(R.dimen.chart_block_spacing)
    /**
     * Vertical drop of the lower end of a block's slanted top edge.
     */
    private val blockHeightDiff = resources.getDimensionPixelOffset(R.dimen.chart_block_height_diff)
    private val lowestScoreLeftMargin = resources.getDimensionPixelOffset(R.dimen.chart_lowest_score_left_margin)
    private val highestScoreLeftMargin = resources.getDimensionPixelOffset(R.dimen.chart_highest_score_left_margin)
    private val lowestScoreBottomMargin = resources.getDimensionPixelOffset(R.dimen.chart_lowest_score_bottom_margin)
    private val dayTextRightMargin = resources.getDimensionPixelOffset(R.dimen.chart_day_text_right_margin)
    private val dayTextBottomMargin = resources.getDimensionPixelOffset(R.dimen.chart_day_text_bottom_margin)

    private val lowestScoreTextSize = context.resources.getDimension(R.dimen.chart_lowest_score_text_size)
    private val highestScoreTextSize = context.resources.getDimension(R.dimen.chart_highest_score_text_size)
    private val dayTextSize = context.resources.getDimension(R.dimen.chart_day_text_size)
    private val rqTextSize = context.resources.getDimension(R.dimen.chart_rq_text_size)
    private val lowestScoreColor = ContextCompat.getColor(context, R.color.chart_lowest_score_color)
    private val highestScoreColor = ContextCompat.getColor(context, R.color.chart_highest_score_color)
    private val dayTextColor = ContextCompat.getColor(context, R.color.chart_day_text_color)
    private val rqTextColor = ContextCompat.getColor(context, R.color.chart_rq_text_color)
    private val todayText = resources.getString(R.string.chart_today)
    private val yesterdayText = resources.getString(R.string.chart_yesterday)
    private val rqText = context.getString(R.string.chart_rq)

    /**
     * Holds fling motion only; onDraw reads its current position each frame and applies it with
     * scrollTo.
     */
    private val scroller = Scroller(context)
    private val gestureDetector = GestureDetector(context, GestureListener())

    /**
     * Null until a model is applied and again after reset; onDraw, label text and most layout
     * helpers return early while it is null.
     */
    private var matches: List<ChartModel>? = null
    private var chartModel: MatchChartModel? = null
    /**
     * Last index reported by scrollToIndex, so snapping back onto the same block fires no second
     * ChartLoaded.
     */
    private var selectedIndex = -1

    /**
     * Derived in updateLayout; an empty match list leaves the previous values in place.
     */
    private var maxScore = 0
    private var minScore = 0

    /**
     * Shared by every draw call, so each draw method sets colour and size before drawing.
     */
    private val path = Path()
    private val paint = Paint()

    private val dateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())

    private val sides = Side.values()
    private val random = Random()
    /**
     * Maps block index to the slant chosen in applyModel; a missing entry means the block is
     * skipped.
     */
    private val blockSides = SparseArray<Side>()

    /**
     * Scroll value that centres the last block; drags and flings are clamped to it.
     */
    private var maxScrollX = 0

    /**
     * Set by the gesture callbacks and cleared by snapToCenter and scrollRunnable, so release,
     * polling and snapping agree on what motion is running.
     */
    private var isFlinging = false
    private var isDragging = false

    init {
        // A higher friction than the default makes flings stop sooner, and disabling long press
        // keeps a held finger from being reported as a long press.
        scroller.setFriction(0.05f)
        gestureDetector.setIsLongpressEnabled(false)
    }

    /**
     * With a model already shown, an animated change fades out for 100 ms, then applies the model
     * and fades back in; the first model only fades in.
     */
    fun setModel(model: MatchChartModel, animate: Boolean) {
        if (animate) {
            if (chartModel == null) {
                applyModel(model, animate)
            } else {
                fadeAnimate(1f, 0f) { applyModel(model, animate) }
            }

        } else {
            applyModel(model, animate)
        }
    }

    fun clear(animate: Boolean) {
        if (animate) {
            fadeAnimate(1f, 0f) { reset() }
        } else {
            reset()
        }
    }

    /**
     * Cancelling the animator stops a running snap from assigning scrollX after the data is gone.
     */
    private fun reset() {
        chartModel = null
        matches = null
        selectedIndex = -1
        scrollAnimator?.cancel()
        updateLayout()
    }

    private fun applyModel(
        model: MatchChartModel,
        animate: Boolean
    ) {
        chartModel = model
        matches = model.charts
        // Selects the last entry, matching the default scroll target in updateLayout when
        // startPosition is null.
        selectedIndex = model.charts.size - 1

        val sidesCount = sides.size
        // Each index gets an independent random LEFT or RIGHT, so applying the same model again
        // can change the slants.
        for (it in model.charts.indices) {
            val side = sides[random.nextInt(sidesCount)]
            blockSides.put(it, side)
        }

        // The fade-in starts while updateLayout runs right away, so the new blocks appear as the
        // view fades in.
        if (animate) fadeAnimate(0f, 1f) {}
        updateLayout()
    }

    /**
     * sideOffset, maxScrollX and scoreToY all depend on width or height, so the layout is
     * recomputed on every size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector also returns true for a release that ends in a fling, so only a plain drag
        // release reaches the snap below; after a fling, scrollRunnable does the snap.
        if (gestureDetector.onTouchEvent(event)) return true
        if (event.action == MotionEvent.ACTION_CANCEL) {
            Timber.d("Cancel")
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_OUTSIDE) {
            if (isDragging || isFlinging) {
                snapToCenter()
                isDragging = false
            }
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val values = matches ?: return
        if (values.isEmpty()) return

        // Only blocks near the visible range are drawn; see isInViewport for the margin.
        values.forEachIndexed { i, match ->
            val x = indexToX(i)
            if (isInViewport(x, x + blockWidth)) {
                drawBlock(match.notPlayed, x, i, match.wins, canvas)
            }
        }
        // Labels are drawn after the blocks so they sit on top.
        drawMinLabel(canvas)
        drawMaxLabel(canvas)
        drawCurrentDay(canvas)
        // While a fling runs, scrollTo invalidates the view, so onDraw keeps being called and
        // advances the fling until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
        }
    }

    private fun drawMaxLabel(canvas: Canvas) {
        paint.color = highestScoreColor
        paint.textSize = highestScoreTextSize

        // Adding scrollX keeps the label fixed on screen while the content scrolls; y puts the
        // baseline one font height below the top.
        val x = scrollX + highestScoreLeftMargin
        val y: Float = paint.fontMetrics.run { descent - ascent }
        val text = ">$maxScore"

        canvas.drawText(text, x.toFloat(), y, paint)
    }

    private fun drawMinLabel(canvas: Canvas) {
        paint.color = lowestScoreColor
        paint.textSize = lowestScoreTextSize

        val x = scrollX + lowestScoreLeftMargin
        // Places the baseline so the text's descent ends lowestScoreBottomMargin above the bottom
        // edge.
        val y = height - paint.fontMetrics.descent - lowestScoreBottomMargin
        val text = "$minScore<"

        canvas.drawText(text, x.toFloat(), y, paint)
    }

    private fun drawCurrentDay(canvas: Canvas) {
        val text = getCurrentDayText() ?: return

        paint.color = dayTextColor
        paint.textSize = dayTextSize

        // Right-aligns the text against dayTextRightMargin within the visible area.
        val x = scrollX + width - paint.measureText(text) - dayTextRightMargin
        val y = height - paint.fontMetrics.descent - dayTextBottomMargin

        canvas.drawText(text, x, y, paint)
    }

    /**
     * Builds a four-sided shape from the bottom-left corner up to a slanted top and down to the
     * bottom-right; drawPath fills it with the default fill style, which closes the outline.
     */
    private fun drawBlock(
        notPlayed: Boolean,
        blockX: Int,
        index: Int,
        wins: Int,
        canvas: Canvas
    ) {
        // Determine block color.
        val blockColor = if (notPlayed) {
            // Unplayed blocks use a fixed colour, half the view height and alpha 50 wherever they
            // are; played blocks fade by position.
            ContextCompat.getColor(context, R.color.chart_rq_block_color)
        } else {
            colorAt(index)
        }

        // Determine top side of block.
        val top: Float = if (notPlayed) {
            (height / 2).toFloat()
        } else {
            (height - scoreToY(wins)).toFloat()
        }

        val x1 = blockX.toFloat()
        val x2 = (blockX + blockWidth).toFloat()
        val bottom = height.toFloat()

        paint.color = if (notPlayed) {
            ColorUtils.setAlphaComponent(blockColor, 50)
        } else {
            ColorUtils.setAlphaComponent(blockColor, alphaAt(blockX))
        }

        path.reset()
        path.moveTo(x1, bottom)

        // Draw block direction; blocks without a side are not drawn.
        val side = blockSides.get(index) ?: return
        // LEFT lowers the left end by blockHeightDiff, so the top slopes up toward the right;
        // RIGHT slopes the other way.
        when (side) {
            Side.LEFT -> {
                path.lineTo(x1, top + blockHeightDiff)
                path.lineTo(x2, top)
            }
            Side.RIGHT -> {
                path.lineTo(x1, top)
                path.lineTo(x2, top + blockHeightDiff)
            }
        }
        path.lineTo(x2, bottom)

        canvas.drawPath(path, paint)

        // If not played, draw RQ label.
        if (notPlayed) drawRqLabel(blockX, canvas)
    }

    private fun drawRqLabel(
        blockX: Int,
        canvas: Canvas
    ) {
        paint.color = ColorUtils.setAlphaComponent(rqTextColor, 50)
        paint.textSize = rqTextSize
        // The bold typeface stays on the shared paint, so text drawn afterwards, including the
        // score and day labels, is also bold.
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        val y = height - paint.fontMetrics.descent - dayTextBottomMargin
        // Centres the label horizontally inside the block; it shares the day label's bottom
        // margin.
        val x = blockX + (blockWidth / 2 - paint.measureText(rqText) / 2)

        canvas.drawText(rqText, x, y, paint)
    }

    /**
     * Called with right = left + blockWidth, so a block is drawn when its left edge lies in
     * scrollX - blockWidth .. scrollX + width, one block width of margin on each side.
     */
    private fun isInViewport(left: Int, right: Int) = !(left + blockWidth < scrollX ||
            right - blockWidth > scrollX + width)

    /**
     * Example: blockWidth 40, blockSpacing 10, width 400 gives sideOffset 180, so index 2 starts
     * at 50 * 2 + 180 = 280.
     */
    private fun indexToX(index: Int): Int {
        return (blockWidth + blockSpacing) * index + sideOffset
    }

    /**
     *  We divide the screen in half, making sure the last item can be positioned
     *  in the center of the screen when it's rightful position is to far to the left
     *  (because of short screen scroll distance).
     *
     *  The total screen-width minus a block-width, then divided in half, results in the
     *  perfect offset to center zero or last item into the center of the screen.
     */
    private val sideOffset: Int
        get() = width / 2 - blockWidth / 2

    /**
     * Zero wins returns early, which also covers the all-zero case where the range would be zero.
     * The unit is truncated: with height 400, minScore 2 and maxScore 6 it is 100, and wins 5 maps
     * to 300.
     */
    private fun scoreToY(score: Int): Int {
        if (score == 0) return 0

        val range = maxScore - minScore
        val unit = height / range

        return (score - minScore) * unit
    }

    /**
     * Returns how far the block's on-screen centre is from the nearer view edge. For width 400,
     * centres at 100 and 300 both give 100, and a centred block gives 200.
     */
    private fun distanceFromCenter(x: Int): Int {
        val halfWidth = width / 2
        var distance = x - scrollX + blockWidth / 2
        if (distance > halfWidth) distance = width - distance
        return distance
    }

    /**
     * Inverse of indexToX, with half a spacing added so x values round to the nearest stride. With
     * stride 50 and sideOffset 180, x = 300 gives (120 + 5) / 50 = 2.
     */
    private fun xToIndex(x: Int): Int {
        return (x - sideOffset + blockSpacing / 2) / (blockWidth + blockSpacing)
    }

    private fun blockCenterX(index: Int): Int {
        return indexToX(index) + blockWidth / 2
    }

    private fun getCurrentDayText(): String? {
        val values = matches ?: return null

        // Uses the block under the view's horizontal centre.
        val index = xToIndex(scrollX + width / 2)
        if (index >= values.size) return null // Edge case due to rounding.

        val date = values[index].date
        return when {
            // Adding one day to a date from yesterday lands in today, which is how the second
            // branch detects yesterday.
            DateUtils.isToday(date) -> todayText
            DateUtils.isToday(date + DAY_IN_MILLIS) -> yesterdayText
            else -> dateFormat.format(date)
        }
    }

    /**
     * Colours repeat by index; with three colours, index 4 uses colors[1].
     */
    private fun colorAt(index: Int): Int {
        val colors = chartModel?.colors ?: return Color.WHITE
        return colors[index % colors.size]
    }

    /**
     * A centred block gets 255 and blocks fade toward the edges. For width 400, a centre 50 px
     * from the edge gives 50 / 200 * 255 = 63.75, rounded to 64; off-screen values fall outside
     * 0..255 and become 0.
     */
    private fun alphaAt(x: Int): Int {
        val distance = distanceFromCenter(x)
        val alpha = (distance.toDouble() / (width / 2)) * 255
        return if (alpha <= 0 || alpha > 255) 0 else Math.round(alpha).toInt()
    }

    /**
     * Since sideOffset is width / 2 - blockWidth / 2, this reduces to stride * (count - 1), for
     * example 450 for ten blocks at stride 50: the scroll value that centres the last block.
     */
    private fun updateMaxScrollX() {
        val values = matches ?: return
        maxScrollX = (blockWidth + blockSpacing) * values.size -
                width / 2 - blockSpacing - blockWidth / 2 +
                sideOffset
    }

    private fun updateMaxScore() {
        val candidates = matches?.map { it.wins } ?: emptyList()
        if (candidates.isNotEmpty()) maxScore = Collections.max(candidates)
    }

    private fun updateMinScore() {
        val candidates = matches?.map { it.wins } ?: emptyList()
        // One below the lowest wins, floored at 0, so the weakest played block still gets height;
        // wins [3, 5, 7] give minScore 2 and maxScore 7.
        if (candidates.isNotEmpty()) minScore = max(0, Collections.min(candidates) - 1)
    }

    /**
     * maxScrollX must be updated before the target is chosen; a startPosition target equals stride
     * * startPosition, which centres that block.
     */
    private fun updateLayout() {

        updateMaxScrollX()
        updateMaxScore()
        updateMinScore()
        val scrollX = when (startPosition) {
            null -> maxScrollX
            else -> indexToX(startPosition!!) - width / 2 + blockWidth / 2
        }

        // A zero-duration scroll completes at once, and onDraw applies the target position through
        // computeScrollOffset and scrollTo.
        scroller.startScroll(getScrollX(), scrollY, scrollX - getScrollX(), 0, 0)

        notifySelection()
        redraw()
    }

    /**
     * Reports the same index updateLayout centred on; an index outside the list is ignored without
     * an event.
     */
    private fun notifySelection() {
        val values = matches ?: return
        val index = startPosition ?: values.size - 1
        val hasValidPosition = index >= 0 && values.size > index
        if (!hasValidPosition) return

        matchChartEvent?.let {
            it(ChartLoaded(
                    index = index,
                    chartModel = values[index]
            ))
        }
    }

    private fun redraw() {
        invalidate()
        requestLayout()
    }

    private var scrollAnimator: ValueAnimator? = null

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Taps are ignored until scrollRunnable clears isFlinging after the fling settles and
            // snaps.
            if (isFlinging) return true

            val values = matches ?: return true
            val tapX = e.x.toInt()
            val tapY = e.y.toInt()

            // Converts the screen tap to content coordinates before mapping it to a block.
            val x = getScrollX() + tapX
            if (!isWithinChart(x)) return true

            val index: Int = xToIndex(x)
            val chart = values[index]
            val blockY = scoreToY(chart.wins)

            // Only a tap at or below the block's top counts: with height 400 and blockY 300, taps
            // with y of at least 100 fire.
            if (isInBottomRow(blockY, tapY)) {
                matchChartEvent?.let {
                    val event = ChartUpdated(
                            index = index,
                            centered = isAtCenter(index),
                            chartModel = chart
                    )
                    it(event)
                }
            }
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            var deltaX = distanceX.toInt()
            val oldScrollX = scrollX

            // A small vertical movement asks the parent not to intercept, keeping the horizontal
            // drag here; a larger one lets the parent take over.
            if (isNestedScrollingEnabled) {
                val absY = abs(distanceY.toInt() - scrollY)
                parent.requestDisallowInterceptTouchEvent(absY <= 50)
            }

            // Clamps so the scroll stays within 0..maxScrollX; scrollX 20 with distance -50 gives
            // deltaX -20 and ends at 0.
            if (oldScrollX + deltaX < 0) {
                deltaX = 0 - oldScrollX
            }

            if (oldScrollX + deltaX > maxScrollX) {
                deltaX = maxScrollX - oldScrollX
            }

            this@MatchChartView.isFlinging = false
            this@MatchChartView.isDragging = true

            scrollBy(deltaX, 0)
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Restarts polling, so a fling that is already running is not tracked by two
            // runnables.
            isFlinging = true
            isDragging = false
            removeCallbacks(scrollRunnable)
            post(scrollRunnable)

            // Velocities are negated because the scroll offset moves opposite to the finger, and
            // the vertical limits of 0 lock Y.
            scroller.fling(
                scrollX, scrollY,
                -velocityX.toInt(),
                -velocityY.toInt(),
                0,
                maxScrollX,
                0,
                0
            )
            postInvalidate()

            return true
        }

        /**
         * Returning true for the down event keeps the view receiving the rest of the gesture, and
         * a touch stops a running fling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            if (!scroller.isFinished) {
                scroller.forceFinished(true)
                return true
            }
            return true
        }

        private fun isWithinChart(x: Int): Boolean {
            // Ignore taps outside of the actual graph.
            return x > sideOffset && x < maxScrollX + width - sideOffset
        }

        private fun isAtCenter(index: Int): Boolean {
            // Exact pixel match, which holds once a snap animation has finished on this index.
            return blockCenterX(index) == scrollX + width / 2
        }

        private fun isInBottomRow(blockY: Int, tapY: Int): Boolean {
            return height - tapY <= blockY
        }
    }

    /**
     * Polls scrollX every 40 ms, and treats an unchanged value between two runs as settled; a
     * settled fling then snaps to the nearest block.
     */
    private val scrollRunnable = object : Runnable {

        private var last = 0

        override fun run() {
            val delta = last - scrollX

            when {
                delta == 0 -> {
                    if (isFlinging) {
                        // If was flinging when delta 0
                        snapToCenter()
                        isFlinging = false
                    }
                    removeCallbacks(this)
                }
                else -> {
                    // Delta != 0. Still scrolling.
                    last = scrollX
                    postDelayed(this, 40)
                }
            }
        }
    }

    /**
     * Picks the block nearest the view centre, using xToIndex rounding.
     */
    private fun snapToCenter() {
        isFlinging = false
        val centerX = scrollX + width / 2
        val index: Int = xToIndex(centerX)

        scrollToIndex(index)
    }

    /**
     * Example: stride 50, sideOffset 180, width 400, blockWidth 40: block 3's centre is 350, so
     * from scrollX 140 the delta is 350 - 140 - 200 = 10.
     */
    fun scrollToIndex(index: Int) {
        val halfWidth = width / 2
        val center = blockCenterX(index)
        val delta = center - scrollX - halfWidth

        animateScrollBy(delta) {

            if (index != selectedIndex) {
                matches?.let { values ->
                    if (index < values.size) {
                        matchChartEvent?.let {
                            it(ChartLoaded(index, values[index]))
                        }
                    }
                }
                selectedIndex = index
            }
        }
    }

    /**
     * Moves scrollX linearly over 150 ms, then runs onEnd; the animator is kept so reset can
     * cancel it.
     */
    private fun animateScrollBy(distance: Int, onEnd: ()->Unit) {
        val startX = scrollX
        scrollAnimator = ValueAnimator.ofInt(startX, startX + distance).apply {
            addUpdateListener { scrollX = it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onEnd()
                }
            })
            duration = 150
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * fillAfter keeps the final alpha after the animation, so a fade-out leaves the view
     * transparent until the next fade-in.
     */
    private fun fadeAnimate(
        from: Float,
        to: Float,
        onEnd: () -> Unit
    ) {
        val animation = AlphaAnimation(from, to).apply {
            duration = 100
            interpolator = LinearInterpolator()
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    onEnd()
                }
            })
        }
        startAnimation(animation)
    }

    /**
     * Marks which end of a block's top edge is drawn lower by blockHeightDiff.
     */
    enum class Side {
        LEFT, RIGHT
    }

    companion object {
        /**
         * Twenty-four hours in milliseconds, used to detect yesterday's date.
         */
        private const val DAY_IN_MILLIS = 86_400_000L
    }
}
