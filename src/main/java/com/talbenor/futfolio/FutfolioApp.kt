/*
 * Application base class that sets up leak detection and logging in onCreate, and skips both
 * inside the leak analyzer process.
 */
package com.talbenor.futfolio

import android.app.Application
import com.squareup.leakcanary.LeakCanary
import timber.log.Timber

/**
 * Android Application class.
 */
open class FutfolioApp : Application() {

    override fun onCreate() {
        super.onCreate()
        initLogging()
    }

    private fun initLogging() {
        // Skip setup when running inside the leak analyzer process
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this)
            Timber.plant(ReleaseTree())
        }
    }

    private class ReleaseTree : Timber.Tree() {
        /**
         * Discards every message and throwable, so planted Timber logging produces no output.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = Unit
    }
}
