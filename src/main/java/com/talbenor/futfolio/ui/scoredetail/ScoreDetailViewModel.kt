package com.talbenor.futfolio.ui.scoredetail

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.model.EventNumber
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.usecase.ScoreUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * The score and loading subjects are BehaviorSubjects, so a subscriber added later, such as a
 * restarted view, immediately receives the latest score and loading state. An error is handed on
 * once, to the next subscriber if none is subscribed, so a retried load's old error is not shown
 * again.
 */
class ScoreDetailViewModel(private val getScore: ScoreUseCase) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val scoreModelSubject: BehaviorSubject<ScoreDetailModel> = BehaviorSubject.create()
    private val errorSubject: PublishRelay<Throwable> = PublishRelay.create()
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Each call starts a new request and adds its subscription to disposables, which holds them
     * until onCleared.
     */
    fun loadScore(eventId: String, nr: String) {
        loadingSubject.onNext(true)
        getScore(EventNumber(eventId, nr))
            .subscribe({
                // Loading is switched off before the score is emitted, so observers see the load
                // end before the data.
                loadingSubject.onNext(false)
                scoreModelSubject.onNext(it.toScoreModel())
            }, {
                loadingSubject.onNext(false)
                errorSubject.onNext(it)
                Timber.e(it, "getScore error")
            })
            .addTo(disposables)
    }

    private fun Score2.toScoreModel(): ScoreDetailModel =
        ScoreDetailModel(eventId, nr.toString(), scoreUser, scoreOpponent)

    /**
     * The returned Disposable is not added to disposables; the caller owns it and must dispose it.
     */
    fun subscribeToScore(fn: (ScoreDetailModel) -> Unit): Disposable = scoreModelSubject.observeOn(AndroidSchedulers.mainThread())
        .subscribeWithoutError(fn)

    fun subscribeToError(fn: (Throwable) -> Unit): Disposable = errorSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun subscribeToLoading(fn: (Boolean) -> Unit): Disposable = loadingSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
