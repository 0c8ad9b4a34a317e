/*
 * Validates registration input field by field and, when every check passes, calls the
 * account-creation use case. register pushes validation results, the loading flag and the final
 * success or mapped error into subjects. The observe methods expose those subjects on the main
 * thread. The pending request is held in disposables until onCleared.
 */
package com.talbenor.futfolio.ui.register

import androidx.lifecycle.ViewModel
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import com.talbenor.futfolio.domain.exception.BackendException
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.usecase.CreateUserAccount
import com.talbenor.futfolio.ui.register.RegisterValidator.ValidateResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class RegisterViewModel(
    private val registerValidator: RegisterValidator,
    private val registerNewUser: CreateUserAccount
) : ViewModel() {

    enum class RegisterError {
        INVALID_PASSWORD, EMAIL_IN_USE, OTHER
    }

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * BehaviorSubjects replay their latest value, so an observer attached later gets the last
     * loading state, validation result or success at once.
     */
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val fieldValidatedSubject = BehaviorSubject.create<ValidateResult>()
    private val registerSucceedSubject = BehaviorSubject.create<Unit>()
    private val registerErrorSubject = PublishRelay.create<RegisterError>()

    /**
     * Checks run in order and stop at the first failure, and every result is emitted, valid ones
     * included. Example: a valid username with a bad email emits two results and returns without a
     * request.
     */
    fun register(username: String, email: String, password: String, passwordRepeat: String) {
        val usernameResult = registerValidator.validateUsername(username)
        fieldValidatedSubject.onNext(usernameResult)
        if (!usernameResult.isValid) {
            return
        }

        val emailResult = registerValidator.validateEmail(email)
        fieldValidatedSubject.onNext(emailResult)
        if (!emailResult.isValid) {
            return
        }

        val passwordResult = registerValidator.validatePassword(password, passwordRepeat)
        fieldValidatedSubject.onNext(passwordResult)
        if (!passwordResult.isValid) {
            return
        }

        // Both onRegisterSuccess and onRegisterError reset this to false.
        loadingSubject.onNext(true)

        // Adding the subscription to disposables lets onCleared dispose a request that is still in
        // flight.
        registerNewUser(RegistrationForm(username, email, password, username))
            .subscribe(
                this::onRegisterSuccess,
                this::onRegisterError
            ).addTo(disposables)
    }

    private fun onRegisterSuccess(authToken: AuthToken) {
        loadingSubject.onNext(false)
        registerSucceedSubject.onNext(Unit)
    }

    private fun onRegisterError(throwable: Throwable) {
        loadingSubject.onNext(false)

        // Status 400 maps to INVALID_PASSWORD and 500 maps to EMAIL_IN_USE; any other status, or a
        // throwable that is not a BackendException, is logged and reported as OTHER.
        when {
            throwable is BackendException && throwable.statusCode == 400 -> {
                registerErrorSubject.onNext(RegisterError.INVALID_PASSWORD)
            }
            throwable is BackendException && throwable.statusCode == 500 -> {
                registerErrorSubject.onNext(RegisterError.EMAIL_IN_USE)
            }
            else -> {
                Timber.e(throwable, "register user failure")
                registerErrorSubject.onNext(RegisterError.OTHER)
            }
        }
    }

    /**
     * Each observe method delivers values to fn on the main thread and returns the subscription
     * result for the caller to manage.
     */
    fun observeLoading(fn: (Boolean) -> Unit) = loadingSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWithoutError(fn)

    fun observeFieldValidation(fn: (ValidateResult) -> Unit) = fieldValidatedSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWithoutError(fn)

    fun observeRegisterSuccess(fn: () -> Unit) = registerSucceedSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWithoutError { fn.invoke() }

    fun observeRegisterError(fn: (RegisterError) -> Unit) = registerErrorSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWithoutError(fn)

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
