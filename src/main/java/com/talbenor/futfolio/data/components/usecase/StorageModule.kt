/*
 * Exposes UserStorageRepository to code that asks for the ActiveTeamHolder gateway.
 */
package com.talbenor.futfolio.data.components.usecase

import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder

class StorageModule {

    fun provideUserRepository(repository: UserStorageRepository): ActiveTeamHolder = repository
}
