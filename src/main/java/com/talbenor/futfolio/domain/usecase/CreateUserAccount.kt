/*
 * Registers a new user through the API and, on success, stores the returned token on a newly
 * created session account. It then runs account initialisation before handing the token back.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableFactory
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class CreateUserAccount(
    private val apiRepository: FutfolioApi,
    private val accountRepository: SessionStore,
    private val refreshAuthToken: RefreshAuthToken,
    private val logOutUser: LogOutUser,
    private val initUserAccount: InitUserAccount
) : ObservableFactory<AuthToken, RegistrationForm>() {
    /**
     * The token is saved in doOnSuccess before initialisation starts, and it is emitted only after
     * initialisation completes. An initialisation error fails the call even though the token is
     * already stored.
     */
    override fun invoke(user: RegistrationForm): Single<AuthToken> =
        apiRepository.register(user)
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
            .doOnSuccess(this::createUserAccount)
            .flatMap { authToken -> initUserAccount().toSingle { authToken } }

    private fun createUserAccount(authToken: AuthToken) {
        // Makes sure the account exists before storing the new token on it, so the token replaces
        // any earlier user's.
        accountRepository.createAccount()
        accountRepository.setAuthToken(authToken)
    }
}
