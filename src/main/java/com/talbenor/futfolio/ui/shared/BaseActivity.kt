/*
 * Base for activities that inflates the given layout and provides shared loading and error
 * overlays on the window's content root, plus a disposable bag that subclasses fill and that is
 * emptied when the activity stops.
 */
package com.talbenor.futfolio.ui.shared

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.talbenor.futfolio.ui.shared.LoadingStateController.RetryListener
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity(@LayoutRes private val layoutRes: Int) : AppCompatActivity() {

    val disposables = CompositeDisposable()

    private val loadingHelper = LoadingStateController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingHelper.attach(this, findViewById(android.R.id.content))
        setContentView(layoutRes)
    }

    fun showError(message: String, retryListener: RetryListener) {
        loadingHelper.showError(message, retryListener)
    }

    fun hideError() {
        loadingHelper.hideError()
    }

    fun showLoading() {
        loadingHelper.showLoading()
    }

    fun hideLoading() {
        loadingHelper.hideLoading()
    }

    override fun onStop() {
        // clear disposes the current subscriptions but leaves the bag usable, so subscriptions
        // made again after a restart can still be added.
        disposables.clear()
        super.onStop()
    }
}
