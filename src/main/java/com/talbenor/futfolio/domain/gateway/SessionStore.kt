package com.talbenor.futfolio.domain.gateway

import com.talbenor.futfolio.domain.model.AuthToken

/**
 * getAuthToken returns null when no account holds a token, so callers must handle null.
 */
interface SessionStore {
	companion object

	fun hasAccount(): Boolean

	fun createAccount()

	fun setAuthToken(authToken: AuthToken)

	fun getAuthToken(): AuthToken?

	fun logOut()
}
