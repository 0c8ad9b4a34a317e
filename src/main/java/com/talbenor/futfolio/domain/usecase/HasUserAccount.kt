/*
 * Emits, at each subscription, whether the session store currently holds an account.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.gateway.SessionStore
import io.reactivex.Single

class HasUserAccount(private val accountRepository: SessionStore) : ObservableSupplier<Boolean>() {

    override
    fun invoke(): Single<Boolean> {
        // A throw from hasAccount becomes the Single's error.
        return Single.create<Boolean> { it.onSuccess(accountRepository.hasAccount()) }
    }
}
