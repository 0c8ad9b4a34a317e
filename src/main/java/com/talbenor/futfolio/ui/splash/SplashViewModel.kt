/*
 * Decides which screen follows the splash and reports either that page or a retryable error. The
 * check starts in init, before any screen observes. HasUserAccount runs first; if it is true,
 * InitUserAccount must complete before DASHBOARD is chosen, and otherwise the result is LOGIN.
 * Results go to relays that observers read on the main thread. An UnauthorizedException sends the
 * user to LOGIN, and any other failure emits a listener that reruns the check.
 */
package com.talbenor.futfolio.ui.splash

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.exception.UnauthorizedException
import com.talbenor.futfolio.domain.usecase.HasUserAccount
import com.talbenor.futfolio.domain.usecase.InitUserAccount
import com.talbenor.futfolio.ui.shared.LoadingStateController
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class SplashViewModel(
        private val hasUserAccount: HasUserAccount,
        private val initUserAccount: InitUserAccount
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val nextPageRelay = PublishRelay.create<NextPage>()
    private val errorRelay = PublishRelay.create<LoadingStateController.RetryListener>()

    init {
        checkUserAccount()
    }

    /**
     * Every call, including a retry, adds a new subscription to disposables. No scheduler is set
     * here, so threading is left to the use cases.
     */
    private fun checkUserAccount() {
        hasUserAccount()
                .flatMap {
                    if (it) {
                        initUserAccount()
                                .toSingle { NextPage.DASHBOARD }
                    } else {
                        Single.just(NextPage.LOGIN)
                    }
                }
                .subscribe(
                        ::onCheckUserAccountSuccess,
                        ::onCheckUserAccountFailure
                )
                .addTo(disposables)
    }

    private fun onCheckUserAccountSuccess(page: NextPage) {
        nextPageRelay.onNext(page)
    }

    private fun onCheckUserAccountFailure(throwable: Throwable) {
        when (throwable) {
            is UnauthorizedException -> {
                Timber.e(throwable, "session expired")
                nextPageRelay.onNext(NextPage.LOGIN)
            }
            else -> {
                Timber.e(throwable, "splash error")
                // The listener keeps a reference to this view model, so a retry runs the same
                // check again.
                errorRelay.onNext(object : LoadingStateController.RetryListener {
                    override fun onRetry() = checkUserAccount()
                })
            }
        }

    }

    fun observeNextPage(consumer: (page: NextPage) -> Unit) =
            nextPageRelay
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithoutError(consumer)

    fun observeError(consumer: (listener: LoadingStateController.RetryListener) -> Unit) =
            errorRelay
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithoutError(consumer)

    override fun onCleared() {
        // Disposing here stops a running check from calling back after the screen's view model is
        // discarded.
        disposables.clear()
        super.onCleared()
    }

    enum class NextPage { LOGIN, DASHBOARD }

}
