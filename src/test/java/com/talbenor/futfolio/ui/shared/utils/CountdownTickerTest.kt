/*
 * Runs CountdownTicker subclasses that record each tick's remaining milliseconds and the finish,
 * and advances the main looper clock to drive them.
 */
package com.talbenor.futfolio.ui.shared.utils

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownTickerTest {

    private val calls = mutableListOf<String>()
    private fun ticker(millis: Long, tickOnStart: Boolean) = object : CountdownTicker(millis, tickOnStart) {
        override fun onTick(millisUntilFinished: Long) { calls += "$millisUntilFinished" }
        override fun onFinish() { calls += "finish" }
    }
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun ticksEachSecondThenFinishesAndStopEndsIt() {
        // Without tickOnStart the first tick comes one second in, with 1500 ms left, then 500; no
        // tick reports zero, and the finish comes instead.
        ticker(2500, false).start()
        idle(10_000)
        assertEquals(listOf("1500", "500", "finish"), calls)

        calls.clear()
        // start returns the ticker, so it can be stopped. With tickOnStart it ticks 2500 at once
        // and 1500 a second later; after stop, the ten idle seconds bring neither a tick nor the
        // finish.
        val stopped = ticker(2500, true).start()
        idle(1000)
        stopped.stop()
        idle(10_000)
        assertEquals(listOf("2500", "1500"), calls)
    }
}
