/*
 * Shows a loading view and an error view with a retry button on top of a container it is given.
 * attach must run first: it stores the context and container and inflates both views, and until
 * then every show and hide call does nothing.
 */
package com.talbenor.futfolio.ui.shared

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.talbenor.futfolio.R

class LoadingStateController {
    private var context: Context? = null
    private var loadingView: View? = null
    private var errorView: View? = null
    private var container: ViewGroup? = null

    fun attach(context: Context, container: ViewGroup?) {
        this.context = context
        this.container = container
        this.loadingView = View.inflate(context, R.layout.loading_view, null)
        this.errorView = View.inflate(context, R.layout.generic_error_view, null)
    }

    fun showError(message: String, retryListener: RetryListener) {
        errorView?.let {
            // This return leaves showError itself, so an error already on screen keeps its first
            // message and retry listener.
            if (it.parent != null) return

            it.findViewById<TextView>(R.id.generic_error_text).text = message
            it.findViewById<MaterialButton>(R.id.generic_error_retry_button).setOnClickListener { retryListener.onRetry() }

            it.animation = fadeInAnimation()
        }
        container?.addView(errorView)
    }

    fun hideError() {
        errorView?.apply {
            animation = fadeOutAnimation()
        }

        container?.removeView(errorView)
    }

    fun showLoading() {
        loadingView?.apply {
            // Detaching from any current parent first lets repeated calls re-add the view without
            // the add failing because the view already has a parent.
            if (parent != null) {
                (parent as ViewGroup).removeView(loadingView)
            }
        }

        container?.addView(loadingView)
    }

    fun hideLoading() {
        container?.removeView(loadingView)
    }

    private fun fadeInAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in)
    }

    private fun fadeOutAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }

    interface RetryListener {
        fun onRetry()
    }
}
