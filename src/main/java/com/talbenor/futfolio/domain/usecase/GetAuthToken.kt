/*
 * Emits the token held by the session store, or fails with IllegalStateException when none is set;
 * the store is read on each subscription, so each one sees the current token.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.gateway.SessionStore
import io.reactivex.Single

class GetAuthToken(private val accountRepository: SessionStore) : ObservableSupplier<AuthToken>() {
    override fun invoke(): Single<AuthToken> = Single.create<AuthToken> { emitter ->
        val authToken = accountRepository.getAuthToken()
        if (authToken != null) {
            emitter.onSuccess(authToken)
        } else {
            emitter.onError(IllegalStateException("AuthToken is not set"))
        }
    }
}
