/*
 * Drives score entry for one event. The screen sets the event, submits the two scores and listens
 * to streams for the event, loading, per-field validation, success and error. submitScore does
 * nothing until setEvent has been called. It validates both scores and pushes each field's result.
 * Only when both pass does it build a Score and start the submit use case. The success and failure
 * handlers both clear the loading flag before they signal the outcome, and every observer receives
 * values on the main thread.
 */
package com.talbenor.futfolio.ui.addmatch.week

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.usecase.SubmitScore
import com.talbenor.futfolio.ui.addmatch.AddScoreValidator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class ScoreViewModel(private val setNewScore: SubmitScore,
                     private val addScoreValidator: AddScoreValidator) : ViewModel() {
    private var currentEvent: Event? = null
    private val disposables = CompositeDisposable()

    //    Subjects
    private val eventSubject = BehaviorSubject.create<Event>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val fieldValidatedSubject = BehaviorSubject.create<AddScoreValidator.ValidateResult>()
    private val setScoreSucceedSubject = BehaviorSubject.create<Unit>()
    private val setScoreErrorSubject = PublishRelay.create<SubmitError>()

    enum class SubmitError {
        SUBMIT_FAILURE
    }


    fun setEvent(event: Event) {
        currentEvent = event
        eventSubject.onNext(event)
    }

    fun submitScore(scoreUser: Int?, scoreOpponent: Int?) {
        currentEvent?.let { currentEvent ->
            val validation = addScoreValidator.validate(scoreUser, scoreOpponent)

            validation.forEach {
                fieldValidatedSubject.onNext(it)
            }

            // This is true when no result is invalid. With inputs (3, null) the opponent result
            // fails, so nothing is submitted.
            val noErrors = validation.firstOrNull { !it.valid } == null

            if (noErrors) {
                // The elvis defaults never apply here, because validation has already rejected
                // nulls. The remaining constructor arguments are fixed literal values.
                val score = Score(currentEvent.id, scoreUser
                        ?: 0, 0, scoreOpponent ?: 0, 0, "opponent", false, false)
                // Loading is raised before subscribing, so the flag is set before either handler
                // can lower it.
                loadingSubject.onNext(true)
                disposables.add(setNewScore(score).subscribe(this::onSetNewScoreSuccess, this::onSetNewScoreFailure))
            }
        }
    }

    private fun onSetNewScoreSuccess() {
        loadingSubject.onNext(false)
        setScoreSucceedSubject.onNext(Unit)
    }

    private fun onSetNewScoreFailure(throwable: Throwable) {
        loadingSubject.onNext(false)
        Timber.d(throwable, "set new score failure")
        setScoreErrorSubject.onNext(SubmitError.SUBMIT_FAILURE)
    }


    fun observeEvent(fn: (Event) -> Unit): Disposable {
        return eventSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeLoading(fn: (Boolean) -> Unit): Disposable {
        return loadingSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeFieldValidated(fn: (AddScoreValidator.ValidateResult) -> Unit): Disposable {
        return fieldValidatedSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    fun observeSetScoreSucceeded(fn: () -> Unit): Disposable {
        return setScoreSucceedSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError { fn() }
    }

    fun observeSetScoreError(fn: (SubmitError) -> Unit): Disposable {
        return setScoreErrorSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)
    }

    override fun onCleared() {
        // Clearing disposes any pending submit, so its handlers do not fire after the view model
        // is gone.
        disposables.clear()
        super.onCleared()
    }

}
