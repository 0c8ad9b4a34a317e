/*
 * Shows the splash screen, resizes its background once it has been laid out, and hands navigation
 * decisions to SplashViewModel. In onStart it subscribes to the view model's next-page and error
 * streams and adds both subscriptions to disposables. A next page opens the login or dashboard
 * screen and closes this one. An error shows a message whose retry action reruns the view model's
 * account check.
 */
package com.talbenor.futfolio.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.login.LoginActivity
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.LoadingStateController
import io.reactivex.rxkotlin.addTo
import com.talbenor.futfolio.ui.shared.utils.FutBackground

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    private val appComponent = AppComponentHolder.appComponent

    /**
     * The factory ignores modelClass and returns the component's SplashViewModel. The provider
     * keeps that instance across configuration changes, so the account check started in its init
     * is not repeated on rotation.
     */
    private val viewModel: SplashViewModel by lazy {
        ViewModelProviders
            .of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return appComponent.splashViewModel() as T
                }
            })
            .get(SplashViewModel::class.java)
    }

    /**
     * Looked up again on every access rather than cached.
     */
    private val splash_fut_background get() = findViewById<FutBackground>(R.id.splash_fut_background)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once per layout: the new height is taken from the laid-out one, so a restart must not
        // shrink it again.
        setupBackground()
    }

    override fun onStart() {
        super.onStart()

        viewModel.observeNextPage(::startNextPage).addTo(disposables)
        viewModel.observeError(::onError).addTo(disposables)
    }

    /**
     * Both branches leave the splash, so at most one navigation happens per emitted page.
     */
    private fun startNextPage(page: SplashViewModel.NextPage) {
        when (page) {
            SplashViewModel.NextPage.LOGIN -> {
                navigateTo(LoginActivity.intent(this))
            }
            SplashViewModel.NextPage.DASHBOARD -> {
                navigateTo(NavigationActivity.newIntent(this))
            }
        }
    }

    private fun navigateTo(intent: Intent) {
        startActivity(intent)
        // Finishing removes the splash from the task, so Back from the next screen does not return
        // here.
        finish()
    }

    /**
     * The listener is built by the view model, and retrying calls its account check again.
     */
    private fun onError(retryListener: LoadingStateController.RetryListener) {
        val message = getString(R.string.generic_error_second_line)
        showError(message, retryListener)
    }

    private fun setupBackground() {
        val heightDifference = resources.getDimensionPixelSize(R.dimen.fut_bg_height_difference)
        // The height is only known once the view has been laid out
        splash_fut_background.post {
            // Both halves use integer division. For example, a laid-out height of 1001 px and a
            // difference of 201 px give 500 + 100 = 600 px.
            splash_fut_background.setHeight(
                    splash_fut_background.height / 2 + heightDifference / 2)
        }
    }
}
