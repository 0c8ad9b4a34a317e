/*
 * Retries a Single after refreshing the auth token on a backend 401, resubscribing once the
 * refresh succeeds; non-401 errors pass through unchanged.
 */
package com.talbenor.futfolio.domain.auth

import com.talbenor.futfolio.domain.exception.BackendException
import com.talbenor.futfolio.domain.exception.UnauthorizedException
import com.talbenor.futfolio.domain.model.AuthToken

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class RetryWithTokenRefresh<T> constructor(
	private val refreshTokens: () -> Single<AuthToken>,
	private val logOut: () -> Single<Unit>) : SingleTransformer<T, T> {
	/**
	 * Shared by every Single this instance transforms and never reset, so only its first 401
	 * triggers a refresh.
	 */
	private var attempts = 0

	override fun apply(upstream: Single<T>): SingleSource<T> {
		return upstream.retryWhen { flowable: Flowable<Throwable> ->
			flowable.flatMapSingle<Any> { error: Throwable ->
				// On the first 401 try a token refresh; after that, or if the refresh fails, log out
				if (error is BackendException && error.statusCode == 401) {
					attempts++
					if (attempts <= 1) {
						// A refresh that emits makes retryWhen resubscribe upstream; an error from
						// this inner Single ends the retry instead.
						return@flatMapSingle refreshTokens().onErrorResumeNext { throwable: Throwable ->
							logOut().flatMap { Single.error<AuthToken>(UnauthorizedException()) }
						}
					}
				}
				if (error is BackendException && error.statusCode == 401) {
					logOut().flatMap { v: Unit -> Single.error<T>(UnauthorizedException()) }
				} else {
					Single.error(error)
				}
			}
		}
	}

	companion object
}
