/*
 * Dagger module that exposes the single FutfolioApp instance both as Application and as Context,
 * so either type can be injected.
 */
package com.talbenor.futfolio.di.module

import android.app.Application
import android.content.Context
import com.talbenor.futfolio.FutfolioApp
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val application: FutfolioApp) {

    @Provides
    fun getApplication(): Application {
        return application
    }

    @Provides
    fun getContext(): Context {
        return application
    }
}
