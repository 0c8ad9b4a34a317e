/*
 * Checks registration inputs one field at a time. Each check returns a ValidateResult that names
 * the field, says whether it passed and, on failure, gives a string resource for the message.
 * Every check tests for emptiness first, so an empty value always reports the empty-field message
 * rather than the format or mismatch one.
 */
package com.talbenor.futfolio.ui.register

import android.text.TextUtils
import android.util.Patterns
import com.talbenor.futfolio.R

class RegisterValidator {

    fun validateUsername(username: String): ValidateResult {
        // TextUtils.isEmpty only tests for zero characters, so a username made of spaces passes.
        return if (TextUtils.isEmpty(username)) ValidateResult(
            false,
            ValidatedField.USERNAME,
            R.string.register_error_username_empty
        ) else {
            ValidateResult(
                true,
                ValidatedField.USERNAME
            )
        }
    }

    fun validateEmail(email: String): ValidateResult {
        return when {
            TextUtils.isEmpty(email) -> ValidateResult(
                false,
                ValidatedField.EMAIL,
                R.string.register_error_email_empty
            )
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> ValidateResult(
                false,
                ValidatedField.EMAIL,
                R.string.register_error_email_invalid
            )
            else -> ValidateResult(true,
                ValidatedField.EMAIL
            )
        }
    }

    fun validatePassword(password: String, passwordRepeat: String): ValidateResult {
        return when {
            TextUtils.isEmpty(password) -> ValidateResult(
                false,
                ValidatedField.PASSWORD,
                R.string.register_error_password_empty
            )
            // The repeat is only compared, never checked for emptiness on its own: "abc" with an
            // empty repeat reports not-equal, while both empty reports password-empty.
            password != passwordRepeat -> ValidateResult(
                false,
                ValidatedField.PASSWORD,
                R.string.register_error_password_not_equal
            )
            else -> ValidateResult(true,
                ValidatedField.PASSWORD
            )
        }
    }

    /**
     * errorRes is null for every valid result, since each valid result here leaves it out.
     */
    class ValidateResult(
        val isValid: Boolean,
        val field: ValidatedField,
        val errorRes: Int? = null
    )

    enum class ValidatedField { USERNAME, EMAIL, PASSWORD }
}
