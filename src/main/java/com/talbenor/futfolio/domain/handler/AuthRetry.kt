package com.talbenor.futfolio.domain.handler

import com.talbenor.futfolio.domain.auth.RetryWithTokenRefresh
import com.talbenor.futfolio.domain.model.AuthToken
import io.reactivex.Single

// Wraps the request with the token refresh / log out handling for unauthorized errors.
fun <T> Single<T>.retryOnUnauthorized(refreshTokens: () -> Single<AuthToken>, logOut: () -> Single<Unit>): Single<T> {
    // Only the stages chained before this call fall under the refresh and log-out handling.
    return compose(RetryWithTokenRefresh(refreshTokens, logOut))
}
