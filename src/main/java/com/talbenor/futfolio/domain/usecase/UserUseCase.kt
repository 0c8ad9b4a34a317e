package com.talbenor.futfolio.domain.usecase

import com.b.a.a.a_2.d
import com.talbenor.futfolio.domain.dto.User
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class UserUseCase(private val apiRepository: FutfolioApi,
                  private val getAuthToken: GetAuthToken,
                  private val refreshAuthToken: RefreshAuthToken,
                  private val logOutUser: LogOutUser,
                  private val getStoredUser: StoredUserUseCase,
                  private val storageRepository: ActiveTeamHolder) : d<Single<User>>() {
    override fun e_(): Single<User> = loadUser()
    /**
     * Any error from the stored lookup, not only a missing user, triggers the fetch. Retry covers
     * only the fetch branch. doOnSuccess stores the fetched user before it is emitted, and a
     * failed fetch stores nothing.
     */
    fun loadUser(): Single<User> {
        // Falls back to fetching and storing the user when none is stored
        return getStoredUser()
            .onErrorResumeNext { _: Throwable ->
                getAuthToken()
                    .flatMap { authToken ->
                        apiRepository
                            .getUser(authToken)
                            .doOnSuccess(storageRepository::setUser)
                    }
                    .retryOnUnauthorized(refreshAuthToken, logOutUser)
            }
    }
}
