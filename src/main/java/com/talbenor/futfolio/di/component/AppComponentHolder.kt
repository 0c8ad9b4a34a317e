/*
 * Global holder for the app component; reading it before setAppComponent throws
 * UninitializedPropertyAccessException.
 */
package com.talbenor.futfolio.di.component

object AppComponentHolder {

    private lateinit var component: AppComponent

    val appComponent: AppComponent get() = component

    fun setAppComponent(app: AppComponent) {
        component = app
    }
}
