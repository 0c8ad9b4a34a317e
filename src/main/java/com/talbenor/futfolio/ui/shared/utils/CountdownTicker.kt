/*
 * A countdown that re-posts one Runnable on the main looper. Each run measures the time left
 * against a fixed end on the elapsed-realtime clock, so a late run does not shift the later ticks.
 * start() sets that end and schedules the first run, and stop() only removes the pending one.
 */
package com.talbenor.futfolio.ui.shared.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down millisInFuture on the main thread, calling onTick every second and onFinish at the
 * end. With tickOnStart, the first onTick comes at once from start().
 */
abstract class CountdownTicker(private val millisInFuture: Long, private val tickOnStart: Boolean) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Written by start() and read by every run of tick.
     */
    private var finishAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            val remaining = finishAt - SystemClock.elapsedRealtime()
            if (remaining <= 0) {
                onFinish()
            } else {
                onTick(remaining)
                // The delay is capped at the time left so the last wait ends exactly at finishAt:
                // 2500 ms gives ticks at 1500 and 500 left, then a 500 ms wait and onFinish.
                handler.postDelayed(this, minOf(TICK_INTERVAL, remaining))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountdownTicker {
        // Removing any pending run first means a second start() restarts the countdown instead of
        // adding a second chain.
        stop()
        finishAt = SystemClock.elapsedRealtime() + millisInFuture
        // With tickOnStart, the first onTick runs synchronously inside start(). A millisInFuture
        // of zero or less goes straight to onFinish on the first run.
        if (tickOnStart) tick.run() else handler.postDelayed(tick, minOf(TICK_INTERVAL, millisInFuture))
        return this
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val TICK_INTERVAL = 1000L
    }
}
