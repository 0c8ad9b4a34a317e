package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.model.AuthToken
import io.reactivex.Single

class RefreshAuthToken(
        private val apiRepository: FutfolioApi,
        private val accountRepository: SessionStore
) : ObservableSupplier<AuthToken>() {

    override
    fun invoke(): Single<AuthToken> {
        // The token is read when invoke is called, not on subscribe; with no token it fails with
        // IllegalStateException.
        return accountRepository.getAuthToken()?.let {
            apiRepository.refreshTokens(it).doOnSuccess(SetTokenConsumer(accountRepository::setAuthToken))
        } ?: Single.error(IllegalStateException("AuthToken is not set"))
    }
}
