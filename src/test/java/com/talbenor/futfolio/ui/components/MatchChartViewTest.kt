/*
 * Checks which block the chart reports as selected: the last block on a fresh model, the start
 * position once one is set, the scrolled-to block after scrollToIndex, and the tapped block on a
 * touch, with centred true only for the block in the middle. Each check reads the newest entry of
 * the event list the chart writes to.
 */
package com.talbenor.futfolio.ui.components

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.talbenor.futfolio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MatchChartViewTest {

    /**
     * Measured and laid out at exactly 1000 by 500 pixels, so the chart has a real size and its
     * middle is at x = 500.
     */
    private val chart = MatchChartView(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 500)
    }
    private val events = mutableListOf<ChartEvent>()
    /**
     * Five blocks with ids w0 to w4, so each reported index can be matched to its id: index 3 must
     * come with "w3".
     */
    private val model = MatchChartModel((0..4).map { ChartModel("w$it", it + 1, 0L, false) }, listOf(1, 2, 3))

    /**
     * Throws ClassCastException if the newest event is not a ChartLoaded.
     */
    private fun loaded() = (events.last() as ChartLoaded).let { it.index to it.chartModel.id }

    private fun tap(x: Float): ChartUpdated {
        // A down and an up at the same point, 50 ms apart, make a short tap; y 499 is the bottom
        // pixel row inside the 500-pixel height.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 499f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 499f, 0))
        return events.last() as ChartUpdated
    }

    @Test
    fun selectsLastOrStartBlockThenScrolledAndTappedBlocks() {
        // Set before the first setModel, or the first load event would not be recorded.
        chart.matchChartEvent = { events += it }
        chart.setModel(model, false)
        assertEquals(4 to "w4", loaded())
        chart.startPosition = 1
        chart.setModel(model, false)
        assertEquals(1 to "w1", loaded())

        chart.scrollToIndex(3)
        // Advances the main looper clock by 300 ms so the scroll can finish and report its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(3 to "w3", loaded())

        // Block 3 is now centred (x = 500); block 2 sits one step to its left.
        val res = chart.resources
        val step = res.getDimensionPixelOffset(R.dimen.chart_block_width) + res.getDimensionPixelOffset(R.dimen.chart_block_spacing)
        assertEquals(2 to false, tap(500f - step.toFloat()).let { it.index to it.centered })
        assertEquals(3 to true, tap(500f).let { it.index to it.centered })
    }
}
