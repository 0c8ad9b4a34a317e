/*
 * Shows the sign-in screen, hands the typed username and password to a LoginViewModel and then
 * reacts to the streams that model exposes. The sign-in button and the keyboard's done action both
 * call attemptLogin, which reads the two fields and calls logIn. Results come back through five
 * subscriptions made in onStart and added to the activity's disposables. Loading locks the form,
 * success opens the navigation screen, and failures show a snackbar or field errors. Opening the
 * register screen or signing in successfully finishes this activity after the next one is started.
 */
package com.talbenor.futfolio.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.register.RegisterActivity
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.utils.FutBackground
import io.reactivex.rxkotlin.addTo

class LoginActivity : BaseActivity(R.layout.activity_login) {
  private val appComponent = AppComponentHolder.appComponent

  /**
   * The factory is called only when no LoginViewModel is stored for this activity yet, so the
   * instance from appComponent survives configuration changes and keeps its subject state; the
   * unchecked cast is fine because the only class requested is LoginViewModel.
   */
  @Suppress("UNCHECKED_CAST")
  private val viewModel: LoginViewModel by lazy {
    ViewModelProviders.of(this, object : ViewModelProvider.Factory {
      override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return appComponent.loginViewModel() as T
      }
    })[LoginViewModel::class.java]
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setupBackground()

    findViewById<MaterialButton>(R.id.login_register).setOnClickListener { navigateToRegister() }
    findViewById<MaterialButton>(R.id.login_sign_in).setOnClickListener { attemptLogin() }
    findViewById<TextView>(R.id.login_forgot_password).setOnClickListener { onEmptyAction() }
    // Returning false leaves the action unconsumed, so the keyboard still does its default
    // handling after the login attempt.
    findViewById<TextInputEditText>(R.id.login_password_input).setOnEditorActionListener { _, actionId, _ ->
      onImeAction(actionId)
      false
    }
  }

  private fun setupBackground() {
    val heightDifference = resources.getDimensionPixelSize(R.dimen.fut_bg_height_difference)
    // The height is read inside post so the view has been laid out; reading it directly in
    // onCreate would give 0. For a 1000 px view and a difference of 200, the new height is 500 +
    // 100 = 600, and integer division drops odd remainders.
    findViewById<FutBackground>(R.id.login_fut_background).post {
      findViewById<FutBackground>(R.id.login_fut_background).setHeight(findViewById<FutBackground>(R.id.login_fut_background).height / 2 + heightDifference / 2)
    }
  }

  /**
   * finish removes the login screen from the back stack, so pressing back on the register screen
   * does not return here.
   */
  private fun navigateToRegister() {
    startActivity(RegisterActivity.createIntent(this))
    finish()
  }

  /**
   * Validation is not done here; empty fields are sent as they are and reported back through the
   * username and password error streams.
   */
  private fun attemptLogin() {
    val username = findViewById<TextInputEditText>(R.id.login_username_input).text.toString()
    val password = findViewById<TextInputEditText>(R.id.login_password_input).text.toString()

    viewModel.logIn(username, password)
  }

  private fun onImeAction(actionId: Int) {
    when (actionId) {
      EditorInfo.IME_ACTION_DONE -> attemptLogin()
    }
  }

  /**
   * The subscriptions are made on every start, and the subjects that replay their latest value
   * restore loading, success and field-error state after a restart.
   */
  override fun onStart() {
    super.onStart()

    viewModel.subscribeLoading { setLoading(it) }.addTo(disposables)
    viewModel.subscribeLoginSucceed { loginSucceed() }.addTo(disposables)
    viewModel.subscribeLoginError { loginError(it) }.addTo(disposables)
    viewModel.subscribeUsernameError { setUsernameError(it) }.addTo(disposables)
    viewModel.subscribePasswordError { setPasswordError(it) }.addTo(disposables)
  }

  /**
   * Disabling the fields and both buttons while loading stops a second request from being started
   * before the first one finishes.
   */
  private fun setLoading(loading: Boolean) {
    if (loading) showLoading() else hideLoading()

    findViewById<TextInputLayout>(R.id.login_username_layout).isEnabled = !loading
    findViewById<TextInputLayout>(R.id.login_password_layout).isEnabled = !loading
    findViewById<MaterialButton>(R.id.login_register).isEnabled = !loading
    findViewById<MaterialButton>(R.id.login_sign_in).isEnabled = !loading
  }

  private fun loginSucceed() {
    startActivity(NavigationActivity.newIntent(this))
    finish()
  }

  /**
   * The when is exhaustive over LogInError, so adding a constant there will not compile until it
   * gets a message here.
   */
  private fun loginError(error: LoginViewModel.LogInError) {
    val message = when (error) {
      LoginViewModel.LogInError.USERNAME_PASSWORD -> R.string.login_incorrect_username_password_error
      LoginViewModel.LogInError.OTHER -> R.string.generic_error_second_line
    }

    Snackbar.make(findViewById<ImageView>(R.id.login_app_logo), getString(message), Snackbar.LENGTH_LONG).show()
  }

  /**
   * A valid response clears any earlier error; an invalid one shows the message and moves focus to
   * the field so the user can correct it.
   */
  private fun setUsernameError(response: LoginValidator.ValidateResponse) {
    when {
      response.isValid -> findViewById<TextInputLayout>(R.id.login_username_layout).error = null
      else -> {
        findViewById<TextInputLayout>(R.id.login_username_layout).error = response.message
        findViewById<TextInputLayout>(R.id.login_username_layout).requestFocus()
      }
    }
  }

  private fun setPasswordError(response: LoginValidator.ValidateResponse) {
    when {
      response.isValid -> findViewById<TextInputLayout>(R.id.login_password_layout).error = null
      else -> {
        findViewById<TextInputLayout>(R.id.login_password_layout).error = response.message
        findViewById<TextInputLayout>(R.id.login_password_layout).requestFocus()
      }
    }
  }

  private fun onEmptyAction() {
    // The forgot password link has no action.
  }

  companion object {
    /**
     * Builds an explicit intent for other screens that need to return to sign-in.
     */
    fun intent(context: Context) = Intent(context, LoginActivity::class.java)
  }
}
