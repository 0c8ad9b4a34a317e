package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.CompletableSupplier
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import io.reactivex.Completable

class InitUserAccount(
        private val hasUserAccount: HasUserAccount,
        private val getUser: UserUseCase,
        private val storageRepository: ActiveTeamHolder
) : CompletableSupplier() {
    override fun invoke(): Completable {
        // Fails with IllegalStateException when no account is stored; otherwise loads the user,
        // stores it and completes without a value.
        return hasUserAccount()
                .flatMap { hasUserAccount: Boolean ->

                    if (!hasUserAccount) throw IllegalStateException("no account set")
                    getUser.loadUser().doOnSuccess {
                        storageRepository.user = it
                    }
                }
                .ignoreElement()
    }
}
