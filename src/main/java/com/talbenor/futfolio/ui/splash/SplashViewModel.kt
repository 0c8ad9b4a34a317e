package com.talbenor.futfolio.ui.splash

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.a_2
import com.util.rx.subscribe.c_2
import com.talbenor.futfolio.domain.exception.UnauthorizedException
import com.talbenor.futfolio.domain.usecase.HasUserAccount
import com.talbenor.futfolio.domain.usecase.InitUserAccount
import com.talbenor.futfolio.ui.shared.BaseViewHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class SplashViewModel(
        private val hasUserAccount: HasUserAccount,
        private val initUserAccount: InitUserAccount
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val nextPageRelay = c_2.a.a<NextPage>()
    private val errorRelay = c_2.a.a<BaseViewHolder.RetryListener>()

    /**
     * The check starts when the view model is created, not when the activity begins observing in
     * onStart.
     */
    init {
        checkUserAccount()
    }

    private fun checkUserAccount() {
        hasUserAccount
                .execute()
                .flatMap {
                    // With an account, DASHBOARD is only emitted after initUserAccount completes.
                    // An error from that call also goes to onCheckUserAccountFailure.
                    if (it) {
                        initUserAccount.execute()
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
        nextPageRelay.b_(page)
    }

    private fun onCheckUserAccountFailure(throwable: Throwable) {
        // UnauthorizedException sends the user to login instead of showing an error. Any other
        // failure shows an error whose retry runs the whole check again.
        when (throwable) {
            is UnauthorizedException -> {
                c.a.a_2.a(throwable, "session expired")
                nextPageRelay.b_(NextPage.LOGIN)
            }
            else -> {
                c.a.a_2.a(throwable, "splash error")
                errorRelay.b_(object : BaseViewHolder.RetryListener {
                    override fun onRetry() = checkUserAccount()
                })
            }
        }

    }

    /**
     * Results are observed on the main thread so the consumer can start activities and touch
     * views.
     */
    fun observeNextPage(consumer: (page: NextPage) -> Unit) =
            a_2.a(
                    nextPageRelay
                            .observeOn(AndroidSchedulers.mainThread()),
                    consumer
            )

    fun observeError(consumer: (listener: BaseViewHolder.RetryListener) -> Unit) =
            a_2.a(
                    errorRelay
                            .observeOn(AndroidSchedulers.mainThread()),
                    consumer
            )

    override fun onCleared() {
        // Clearing disposes a check still in flight, so no page or error is emitted after the view
        // model is cleared.
        disposables.clear()
        super.onCleared()
    }

    enum class NextPage { LOGIN, DASHBOARD }

}
