/*
 * Signs in with credentials and prepares the session before handing back the token. The API login
 * is wrapped with the unauthorized-retry handler, which is given RefreshAuthToken and LogOutUser.
 * The returned token is then saved through createUserAccount. Only after that does InitUserAccount
 * load and store the user.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Credentials
import io.reactivex.Single

class Login(
        private val apiRepository: FutfolioApi,
        private val accountRepository: SessionStore,
        private val refreshAuthToken: RefreshAuthToken,
        private val logOutUser: LogOutUser,
        private val initUserAccount: InitUserAccount
) : ObservableFactory<AuthToken, Credentials>() {

    override fun invoke(credentials: Credentials): Single<AuthToken> {
        // The account and token are stored before InitUserAccount runs, because that step fails
        // when no account exists. If it fails anyway, the token stays saved, and the result is
        // otherwise the login's own token.
        return apiRepository.login(credentials)
                .retryOnUnauthorized(refreshAuthToken, logOutUser)
                .doOnSuccess(StoreTokenConsumer(::createUserAccount))
                .flatMap { authToken -> initUserAccount().toSingle { authToken } }
    }

    /**
     * createAccount runs first so the account exists before the new token is saved on it, not
     * after.
     */
    private fun createUserAccount(authToken: AuthToken) {
        accountRepository.createAccount()
        accountRepository.setAuthToken(authToken)
    }
}
