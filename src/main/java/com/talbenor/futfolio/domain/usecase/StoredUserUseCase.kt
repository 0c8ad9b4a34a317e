package com.talbenor.futfolio.domain.usecase

import com.b.a.a.a_2.d
import com.talbenor.futfolio.domain.dto.User
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import io.reactivex.Single

class StoredUserUseCase(private val storageRepository: ActiveTeamHolder) : d<Single<User>>() {
    override fun e_(): Single<User> = invoke()
    operator fun invoke(): Single<User> {
        // Single.create defers reading activeTeam until subscription, so each subscriber sees the
        // value current at that moment. A null value becomes an IllegalStateException error.
        return Single.create<User> { emitter ->
            val user = storageRepository.activeTeam
            if (user != null) {
                emitter.onSuccess(user)
            } else {
                emitter.onError(IllegalStateException("User is not set"))
            }
        }
    }
}
