/*
 * Logs the account out of the session store, then clears the held user, on each subscription, and
 * emits Unit.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.gateway.SessionStore
import io.reactivex.Single

class LogOutUser(
        private val accountRepository: SessionStore,
        private val storageRepository: ActiveTeamHolder
) : ObservableSupplier<Unit>() {

    override
    fun invoke(): Single<Unit> {
        return Single.create<Unit> { emitter ->
            accountRepository.logOut()
            storageRepository.user = null

            emitter.onSuccess(Unit)
        }
    }
}
