/*
 * Runs the login flow for the sign-in screen. logIn validates the input, then calls the Login use
 * case and pushes state into five subjects. The activity reads them through the subscribe methods,
 * which deliver on the main thread. Validation stops at the first invalid field, and the request
 * is held in disposables until onCleared.
 */
package com.talbenor.futfolio.ui.login

import androidx.lifecycle.ViewModel
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Credentials
import com.talbenor.futfolio.domain.exception.BackendException
import com.talbenor.futfolio.domain.usecase.Login
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import com.util.rx.subscribe.PublishRelay
import com.util.rx.subscribe.subscribeWithoutError
import timber.log.Timber

class LoginViewModel(
    private val loginValidator: LoginValidator,
    private val logInUser: Login) : ViewModel() {

  private val disposables = CompositeDisposable()

  /**
   * The BehaviorSubjects replay their latest value to each new subscriber; loginErrorSubject is a
   * relay instead.
   */
  private val loadingSubject = BehaviorSubject.create<Boolean>()
  private val loginSucceedSubject = BehaviorSubject.create<Unit>()
  private val loginErrorSubject = PublishRelay.create<LogInError>()
  private val usernameErrorSubject = BehaviorSubject.create<LoginValidator.ValidateResponse>()
  private val passwordErrorSubject = BehaviorSubject.create<LoginValidator.ValidateResponse>()

  /**
   * With an empty username only a username error is emitted and the password is never checked, so
   * the password stream keeps its earlier value.
   */
  fun logIn(username: String, password: String) {
    val usernameResponse = loginValidator.validateUsername(username)
    usernameErrorSubject.onNext(usernameResponse)
    if (!usernameResponse.isValid) return

    val passwordResponse = loginValidator.validatePassword(password)
    passwordErrorSubject.onNext(passwordResponse)
    if (!passwordResponse.isValid) return

    loadingSubject.onNext(true)

    // No scheduler is set on this request; the subscribe methods move results to the main thread
    // before they reach the activity.
    logInUser(Credentials(username, password))
        .subscribe(::onLogInUserSuccess, ::onLogInUserError)
        .addTo(disposables)
  }

  private fun onLogInUserSuccess(token: AuthToken) {
    loadingSubject.onNext(false)
    loginSucceedSubject.onNext(Unit)
  }

  /**
   * Loading is switched off before the error is emitted, so the form is usable again when the
   * message appears.
   */
  private fun onLogInUserError(e: Throwable) {
    loadingSubject.onNext(false)

    // Only a BackendException with status 500 is reported as a wrong username or password; any
    // other failure is logged and reported as OTHER.
    if (e is BackendException && e.statusCode == 500) {
      loginErrorSubject.onNext(LogInError.USERNAME_PASSWORD)
    } else {
      Timber.e(e, "log in user failure")
      loginErrorSubject.onNext(LogInError.OTHER)
    }
  }

  fun subscribeLoading(fn: (Boolean) -> Unit): Disposable = loadingSubject.observeOn(AndroidSchedulers.mainThread())
      .subscribeWithoutError(fn)

  fun subscribeLoginSucceed(fn: () -> Unit): Disposable = loginSucceedSubject.observeOn(AndroidSchedulers.mainThread())
      .subscribeWithoutError { fn() }

  fun subscribeLoginError(fn: (LogInError) -> Unit): Disposable = loginErrorSubject.observeOn(AndroidSchedulers.mainThread())
      .subscribeWithoutError(fn)

  fun subscribeUsernameError(fn: (LoginValidator.ValidateResponse) -> Unit): Disposable = usernameErrorSubject.observeOn(AndroidSchedulers.mainThread())
      .subscribeWithoutError(fn)

  fun subscribePasswordError(fn: (LoginValidator.ValidateResponse) -> Unit): Disposable = passwordErrorSubject.observeOn(AndroidSchedulers.mainThread())
      .subscribeWithoutError(fn)

  /**
   * Clearing disposes a login request that is still pending, so its callbacks no longer push
   * values into the subjects.
   */
  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }

  enum class LogInError {
    USERNAME_PASSWORD, OTHER
  }

  companion object
}
