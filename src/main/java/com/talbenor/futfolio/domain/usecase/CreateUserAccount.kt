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
    override fun invoke(user: RegistrationForm): Single<AuthToken> =
        apiRepository.register(user)
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
            .doOnSuccess(this::createUserAccount)
            .flatMap { authToken -> initUserAccount().toSingle { authToken } }

    private fun createUserAccount(authToken: AuthToken) {
        // Clears any earlier session before storing the new token, so no previous user's state
        // survives registration.
        accountRepository.logOut()
        accountRepository.setAuthToken(authToken)
    }
}
