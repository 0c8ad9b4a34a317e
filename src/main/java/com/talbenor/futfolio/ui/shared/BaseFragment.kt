/*
 * Fragment counterpart of the activity base: it inflates its layout, hosts loading and error
 * overlays on the activity's content root, and holds a disposable bag that is emptied only when
 * the fragment is destroyed.
 */
package com.talbenor.futfolio.ui.shared

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.talbenor.futfolio.ui.shared.LoadingStateController.RetryListener
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment(@LayoutRes private val layoutRes: Int) : Fragment() {

    val disposables = CompositeDisposable()

    private val loadingHelper = LoadingStateController()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutRes, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If no activity is available the container is null, and the overlay calls then add and
        // remove nothing.
        loadingHelper.attach(context, activity?.findViewById(android.R.id.content))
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

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
