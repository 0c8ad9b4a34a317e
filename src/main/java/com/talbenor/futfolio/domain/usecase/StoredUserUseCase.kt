package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.UserSummary
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import io.reactivex.Single

class StoredUserUseCase(private val storageRepository: ActiveTeamHolder) : ObservableSupplier<UserSummary>() {
    override operator fun invoke(): Single<UserSummary> {
        // Single.create defers reading the user until subscription, so each subscriber sees the
        // value current at that moment. A null value becomes an IllegalStateException error.
        return Single.create<UserSummary> { emitter ->
            val user = storageRepository.user
            if (user != null) {
                emitter.onSuccess(user)
            } else {
                emitter.onError(IllegalStateException("User is not set"))
            }
        }
    }
}
