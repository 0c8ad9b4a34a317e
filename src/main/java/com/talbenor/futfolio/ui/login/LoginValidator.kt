/*
 * Checks the login fields before a request is sent and returns a ValidateResponse holding a result
 * and, on failure, a message read from the app's string resources.
 */
package com.talbenor.futfolio.ui.login

import android.content.Context
import android.text.TextUtils
import com.talbenor.futfolio.R

class LoginValidator(private val context: Context) {
  data class ValidateResponse(val isValid: Boolean, val message: String? = null)

  /**
   * TextUtils.isEmpty only rejects empty text, so a username of two spaces passes as valid.
   */
  fun validateUsername(username: String): ValidateResponse = when {
    TextUtils.isEmpty(username) -> ValidateResponse(false, context.getString(R.string.login_username_empty_error))
    else -> ValidateResponse(true)
  }

  fun validatePassword(password: String): ValidateResponse = when {
    TextUtils.isEmpty(password) -> ValidateResponse(false, context.getString(R.string.login_password_empty_error))
    else -> ValidateResponse(true)
  }
}
