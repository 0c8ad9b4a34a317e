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
        // Refreshes run one at a time on the shared store, each reading the token stored by the one
        // before: the backend takes a refresh token only once, so parallel 401s (the dashboard's two
        // loads) would otherwise refresh with the same token and the loser would log the user out.
        // With no user it fails with IllegalStateException.
        return Single.fromCallable {
            synchronized(accountRepository) {
                accountRepository.getUser()?.let {
                    apiRepository.refreshTokens(it).doOnSuccess(SetTokenConsumer(accountRepository::setAuthToken)).blockingGet()
                } ?: throw IllegalStateException("AuthToken is not set")
            }
        }
    }
}
