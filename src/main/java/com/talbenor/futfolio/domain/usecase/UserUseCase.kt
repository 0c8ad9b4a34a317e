/*
 * Provides the current user summary, preferring the one held in storage and calling the API only
 * when reading it fails. A fetched user is written back to storageRepository, so later calls are
 * served from storage.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.UserSummary
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class UserUseCase(private val apiRepository: FutfolioApi,
                  private val getAuthToken: GetAuthToken,
                  private val refreshAuthToken: RefreshAuthToken,
                  private val logOutUser: LogOutUser,
                  private val getStoredUser: StoredUserUseCase,
                  private val storageRepository: ActiveTeamHolder) : ObservableSupplier<UserSummary>() {
    override fun invoke(): Single<UserSummary> = loadUser()
    fun loadUser(): Single<UserSummary> {
        // Falls back to fetching and storing the user when none is stored
        return getStoredUser()
            .onErrorResumeNext { _: Throwable ->
                getAuthToken()
                    .flatMap { authToken ->
                        apiRepository
                            .getUser(authToken)
                            .doOnSuccess { storageRepository.user = it }
                    }
                    .retryOnUnauthorized(refreshAuthToken, logOutUser)
            }
    }
}
