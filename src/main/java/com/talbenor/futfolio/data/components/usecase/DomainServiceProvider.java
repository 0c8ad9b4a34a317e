/*
 * Produces the ActiveTeamHolder gateway from a UserStorageRepository, passing the repository from
 * its provider to StorageModule.provideUserRepository and rejecting a null result with a
 * NullPointerException. get() and provideDomainService() share one path into the static overload,
 * which can also be called directly with a module and repository.
 */
package com.talbenor.futfolio.data.components.usecase;

import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainServiceProvider implements Factory<ActiveTeamHolder> {
    private final StorageModule module;
    private final Provider<UserStorageRepository> dataProvider;

    public DomainServiceProvider(StorageModule module, Provider<UserStorageRepository> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    @Override
    public ActiveTeamHolder get() {
        return provideDomainService();
    }

    public ActiveTeamHolder provideDomainService() {
        // The repository is pulled from its provider on each call and nothing is stored.
        return provideDomainService(module, dataProvider.get());
    }

    public static ActiveTeamHolder provideDomainService(StorageModule module, UserStorageRepository userRepository) {
        return Preconditions.checkNotNull(
            module.provideUserRepository(userRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
