/*
 * Drives the registration screen. It reads the four text inputs and passes them to
 * RegisterViewModel.register. It then shows what the view model emits back: loading state,
 * per-field validation errors, a move to the dashboard on success, or a snackbar when registration
 * fails. Click and editor listeners are wired in onCreate, while the view-model subscriptions are
 * made in onStart.
 */
package com.talbenor.futfolio.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.ui.login.LoginActivity
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.utils.FutBackground
import io.reactivex.rxkotlin.addTo

class RegisterActivity : BaseActivity(R.layout.activity_register) {

    // The component is resolved on construction; the view model itself is created on first use.
    private val viewModel: RegisterViewModel by AppComponentHolder.appComponent.let { component ->
        lazy {
            // The factory ignores modelClass and always returns the component's RegisterViewModel
            // through an unchecked cast, so it only fits the RegisterViewModel request below; the
            // provider keeps that instance for this activity's scope.
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                    component.registerViewModel() as T
            }).get(RegisterViewModel::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBackground()

        findViewById<MaterialButton>(R.id.register_sign_in)
            .setOnClickListener { navigateToLogin() }

        findViewById<MaterialButton>(R.id.register_confirm)
            .setOnClickListener { submitRegistration() }

        // Pressing Done on the last field submits in the same way as the confirm button.
        findViewById<TextInputEditText>(R.id.register_password_repeat_input)
            .setOnEditorActionListener { _, actionId, _ ->
                submitOnDone(actionId)

                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                false
            }
    }

    private fun setupBackground() {
        val offset = resources.getDimensionPixelSize(R.dimen.fut_bg_height_difference)

        findViewById<FutBackground>(R.id.register_fut_background).apply {
            // Posted so the view has been laid out and height holds its measured value. Each term
            // is halved with integer division: a height of 801 and an offset of 101 give 400 + 50
            // = 450.
            post { setHeight(height / 2 + offset / 2) }
        }
    }

    private fun navigateToLogin() {
        startActivity(LoginActivity.intent(this))
        // Finishing removes this screen, so pressing back on the login screen does not return
        // here.
        finish()
    }

    private fun submitRegistration() {
        with(viewModel) {
            // No checks are made here; all four values go to the view model exactly as typed,
            // empty strings included.
            register(
                findViewById<TextInputEditText>(R.id.register_username_input).text.toString(),
                findViewById<TextInputEditText>(R.id.register_email_input).text.toString(),
                findViewById<TextInputEditText>(R.id.register_password_input).text.toString(),
                findViewById<TextInputEditText>(R.id.register_password_repeat_input).text.toString()
            )
        }
    }

    private fun submitOnDone(actionId: Int) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitRegistration()
        }
    }

    override fun onStart() {
        super.onStart()

        // These subscriptions are added on every onStart, into the disposables inherited from
        // BaseActivity.
        with(viewModel) {
            observeLoading { setLoading(it) }.addTo(disposables)
            observeFieldValidation { setFieldValid(it) }.addTo(disposables)
            observeRegisterSuccess { startDashboard() }.addTo(disposables)
            observeRegisterError { showRegisterError(it) }.addTo(disposables)
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()

        // Every input and both buttons follow the loading flag, so the form cannot be edited,
        // submitted again or left for login until loading ends.
        findViewById<TextInputLayout>(R.id.register_username_layout).isEnabled = !loading
        findViewById<TextInputLayout>(R.id.register_email_layout).isEnabled = !loading
        findViewById<TextInputLayout>(R.id.register_password_layout).isEnabled = !loading
        findViewById<TextInputLayout>(R.id.register_password_repeat_layout).isEnabled = !loading
        findViewById<MaterialButton>(R.id.register_sign_in).isEnabled = !loading
        findViewById<MaterialButton>(R.id.register_confirm).isEnabled = !loading
    }

    private fun setFieldValid(result: RegisterValidator.ValidateResult) {
        // A valid result clears the field's error without moving focus. An invalid one shows its
        // message, or no text if errorRes is null, and focuses the field.
        if (result.isValid) {
            setFieldError(result.field, null, false)
        } else {
            setFieldError(
                result.field,
                result.errorRes?.let(::getString),
                true
            )
        }
    }

    private fun setFieldError(field: RegisterValidator.ValidatedField, error: String?, requestFocus: Boolean) {
        // Only three fields are validated, so a password mismatch appears on the password layout
        // rather than on the repeat layout.
        val fieldView = when (field) {
            RegisterValidator.ValidatedField.USERNAME -> findViewById<TextInputLayout>(R.id.register_username_layout)
            RegisterValidator.ValidatedField.EMAIL -> findViewById<TextInputLayout>(R.id.register_email_layout)
            RegisterValidator.ValidatedField.PASSWORD -> findViewById<TextInputLayout>(R.id.register_password_layout)
        }

        fieldView.error = error

        if (requestFocus) fieldView.requestFocus()
    }

    private fun startDashboard() {
        startActivity(NavigationActivity.newIntent(this))
        // Finishing keeps registration off the back stack once the dashboard opens.
        finish()
    }

    private fun showRegisterError(error: RegisterViewModel.RegisterError) {
        // Each RegisterError maps to exactly one message, and OTHER falls back to a generic error
        // string.
        val errorRes = when (error) {
            RegisterViewModel.RegisterError.INVALID_PASSWORD -> R.string.register_error_password_complexity
            RegisterViewModel.RegisterError.EMAIL_IN_USE -> R.string.register_error_email_in_use
            RegisterViewModel.RegisterError.OTHER -> R.string.generic_error_second_line
        }

        // The logo serves only as the anchor view that Snackbar uses to find a parent to attach
        // to.
        Snackbar.make(
            findViewById<ImageView>(R.id.register_app_logo),
            getString(errorRes),
            Snackbar.LENGTH_LONG
        ).show()
    }

    companion object {
        /**
         * A plain explicit intent with no extras.
         */
        fun createIntent(context: Context) =
            Intent(context, RegisterActivity::class.java)
    }
}
