package com.talbenor.futfolio.domain.auth

import com.talbenor.futfolio.domain.exception.BackendException
import com.talbenor.futfolio.domain.exception.UnauthorizedException
import com.talbenor.futfolio.domain.model.AuthToken

import io.reactivex.e_2
import io.reactivex.l
import io.reactivex.p
import io.reactivex.q

class RetryWithTokenRefresh<T> constructor(
	private val refreshTokens: () -> l<AuthToken>,
	private val logOut: () -> l<Unit>) : q<T, T> {
	private var attempts = 0

	override fun a(upstream: l<T>): p<T> {
		// Only 401 errors lead to a refresh or a logout; every other error is passed on unchanged.
		return upstream.d { flowable: e_2<Throwable> ->
			flowable.a { error: Throwable ->
				// On the first 401 try a token refresh; after that, or if the refresh fails, log out
				if (error is BackendException && (error as BackendException).statusCode == 401) {
					// attempts is never reset, so only the first 401 this instance ever sees
					// triggers a refresh.
					attempts++
					if (attempts <= 1) {
						// If the refresh itself fails, log out and then fail with
						// UnauthorizedException.
						return@a refreshTokens().c { throwable: Throwable ->
							logOut().a { l.a(UnauthorizedException()) }
						}
					}
				}
				// Reached on a second or later 401; the stream ends with UnauthorizedException
				// once logout finishes.
				if (error is BackendException && (error as BackendException).statusCode == 401) {
					logOut().a { v: Unit -> l.a<T>(UnauthorizedException()) }
				} else {
					l.a(error)
				}
			}
		}
	}

	companion object
}
