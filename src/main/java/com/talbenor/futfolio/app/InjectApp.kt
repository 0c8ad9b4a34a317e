/*
 * Application subclass that, after the parent's onCreate has set up logging, builds the app
 * component and stores it in AppComponentHolder for global lookup.
 */
package com.talbenor.futfolio.app

import com.talbenor.futfolio.FutfolioApp
import com.talbenor.futfolio.data.components.network.ApiModule
import com.talbenor.futfolio.data.components.usecase.StorageModule
import com.talbenor.futfolio.di.component.AppComponent
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.di.module.AppModule

class InjectApp: FutfolioApp() {

  override fun onCreate() {
    super.onCreate()
    AppComponentHolder.setAppComponent(createAppComponent())
  }

  private fun createAppComponent(): AppComponent {
    // Gives AppModule this application, which it provides as both Application and Context.
    return AppComponentImpl
            .newBuilder()
            .androidModule(AppModule(this))
            .networkModule(ApiModule())
            .repositoryModule(StorageModule())
            .build()
  }
}
