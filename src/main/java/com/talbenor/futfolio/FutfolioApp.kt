package com.talbenor.futfolio

import android.app.Application
import android.content.Context

/**
 * Android Application class.
 */
open class FutfolioApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs before any code a subclass places after its own super.onCreate() call.
        initLogging()
    }

    private fun initLogging() {
        // Skip setup when running inside the leak analyzer process
        if (!com.a.a.a_2.a(this as Context)) {
            com.a.a.a_2.a(this)
            c.a.a_2.a(ReleaseTree())
        }
    }

    /**
     * Ignores every priority, tag, message and throwable passed to it.
     */
    private class ReleaseTree : c.a.a_2.a_3() {
        override fun a(priority: Int, tag: String?, message: String, t: Throwable?) = Unit
    }
}
