/*
 * Exposes a RemoteRepository as the FutfolioApi gateway: the repository from its provider goes
 * through ApiModule.provideApiRepository and the result is checked against null. The instance path
 * and the static overload run the same code, so the module can also be used without building a
 * DomainProvider.
 */
package com.talbenor.futfolio.data.components.network;

import com.talbenor.futfolio.data.remote.RemoteRepository;
import com.talbenor.futfolio.domain.gateway.FutfolioApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainProvider implements Factory<FutfolioApi> {
    private final ApiModule module;
    private final Provider<RemoteRepository> repositoryProvider;

    public DomainProvider(ApiModule module, Provider<RemoteRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FutfolioApi get() {
        return provideDomain();
    }

    public FutfolioApi provideDomain() {
        return provideDomain(module, repositoryProvider.get());
    }

    public static DomainProvider create(ApiModule module, Provider<RemoteRepository> repositoryProvider) {
        return new DomainProvider(module, repositoryProvider);
    }

    public static FutfolioApi provideDomain(ApiModule module, RemoteRepository repository) {
        // A null from the module causes a NullPointerException with this message rather than a
        // null FutfolioApi.
        return Preconditions.checkNotNull(module.provideApiRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
