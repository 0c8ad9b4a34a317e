package com.talbenor.futfolio.domain.gateway

import com.talbenor.futfolio.domain.model.AuthToken

/**
 * The AuthToken passed to setUser and returned by getUser is nullable, so callers must handle
 * null.
 */
interface SessionStore {
	companion object

	fun isLoggedIn(): Boolean

	fun refreshSession()

	fun setUser(authToken: AuthToken?)

	fun getUser(): AuthToken?

	fun logOut()
}
