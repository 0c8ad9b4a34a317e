package com.talbenor.futfolio.ui.register

import com.talbenor.futfolio.R
import com.talbenor.futfolio.ui.login.LoginValidator
import com.talbenor.futfolio.ui.register.RegisterValidator.ValidatedField
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {

    private fun RegisterValidator.ValidateResult.summary() = Triple(isValid, field, errorRes)

    @Test
    fun registerValidatorFlagsEachBadFieldWithItsMessage() {
        val v = RegisterValidator()
        assertEquals(Triple(false, ValidatedField.USERNAME, R.string.register_error_username_empty), v.validateUsername("").summary())
        assertEquals(Triple(true, ValidatedField.USERNAME, null), v.validateUsername("bob").summary())
        assertEquals(Triple(false, ValidatedField.EMAIL, R.string.register_error_email_empty), v.validateEmail("").summary())
        assertEquals(Triple(false, ValidatedField.EMAIL, R.string.register_error_email_invalid), v.validateEmail("bob@").summary())
        assertEquals(Triple(true, ValidatedField.EMAIL, null), v.validateEmail("bob@example.com").summary())
        assertEquals(Triple(false, ValidatedField.PASSWORD, R.string.register_error_password_empty), v.validatePassword("", "").summary())
        assertEquals(Triple(false, ValidatedField.PASSWORD, R.string.register_error_password_not_equal), v.validatePassword("secret1", "Secret1").summary())
        assertEquals(Triple(true, ValidatedField.PASSWORD, null), v.validatePassword("secret1", "secret1").summary())
    }

    @Test
    fun loginValidatorRejectsOnlyEmptyFields() {
        val app = RuntimeEnvironment.getApplication()
        val v = LoginValidator(app)
        assertEquals(LoginValidator.ValidateResponse(false, app.getString(R.string.login_username_empty_error)), v.validateUsername(""))
        assertEquals(LoginValidator.ValidateResponse(true), v.validateUsername("ann"))
        assertEquals(LoginValidator.ValidateResponse(false, app.getString(R.string.login_password_empty_error)), v.validatePassword(""))
        assertEquals(LoginValidator.ValidateResponse(true), v.validatePassword("x"))
    }
}
