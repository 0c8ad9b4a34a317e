/*
 * Drives the retry transformer with a fake call and counts how often the call, the refresh and the
 * log-out run. Errors other than 401 pass through untouched. A first 401 refreshes the token and
 * resubscribes. A failed refresh, or a second 401, logs out and ends in UnauthorizedException.
 */
package com.talbenor.futfolio.domain.auth

import com.talbenor.futfolio.domain.exception.BackendException
import com.talbenor.futfolio.domain.exception.UnauthorizedException
import com.talbenor.futfolio.domain.model.AuthToken
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class RetryWithTokenRefreshTest {

    private var calls = 0
    private var refreshes = 0
    private var logOuts = 0
    private val token = AuthToken("Bearer a", "Bearer", Date(), "r")

    /** A call that fails with the given errors in turn, then answers "ok". */
    private fun call(vararg errors: Throwable) = Single.defer {
        // defer runs this again on each subscription, so every retry counts as a new call and gets
        // the next error in the list.
        errors.getOrNull(calls++)?.let { Single.error<String>(it) } ?: Single.just("ok")
    }

    private fun Single<String>.withRefresh(refresh: Single<AuthToken> = Single.just(token)) = compose(
        RetryWithTokenRefresh<String>({ refreshes++; refresh }, { logOuts++; Single.just(Unit) }))

    /**
     * Read as [calls, refreshes, logOuts], compared as one list.
     */
    private fun counts() = listOf(calls, refreshes, logOuts)

    @Test
    fun nonUnauthorizedErrorPassesThroughUntouched() {
        val error = BackendException(500)
        call(error).withRefresh().test().assertError(error)
        assertEquals(listOf(1, 0, 0), counts())
    }

    @Test
    fun firstUnauthorizedRefreshesAndRetries() {
        call(BackendException(401)).withRefresh().test().assertValue("ok")
        // Two calls happen: the 401, then the retry after one refresh, which answers "ok".
        assertEquals(listOf(2, 1, 0), counts())
    }

    @Test
    fun failedRefreshLogsOut() {
        call(BackendException(401)).withRefresh(Single.error(BackendException(401)))
            .test().assertError(UnauthorizedException::class.java)
        // The call is not retried when the refresh itself fails.
        assertEquals(listOf(1, 1, 1), counts())
    }

    @Test
    fun secondUnauthorizedLogsOut() {
        call(BackendException(401), BackendException(401)).withRefresh()
            .test().assertError(UnauthorizedException::class.java)
        // Only one refresh happens, so a second 401 goes to log-out instead of refreshing again.
        assertEquals(listOf(2, 1, 1), counts())
    }
}
