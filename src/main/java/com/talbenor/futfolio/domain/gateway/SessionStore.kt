package com.talbenor.futfolio.domain.gateway

import com.talbenor.futfolio.domain.model.AuthToken

/**
 * getUser returns null when no account holds a token, so callers must handle null.
 */
interface SessionStore {
	companion object

	fun hasAccount(): Boolean

	fun refreshSession()

	fun setAuthToken(authToken: AuthToken)

	fun getUser(): AuthToken?

	fun logOut()
}
