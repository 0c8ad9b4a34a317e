/*
 * Produces the Api instance by passing a Retrofit object from its provider to
 * ApiModule.provideApi. get() and provideApiService() reach the static provideApiService, which
 * throws NullPointerException if the module gives back null.
 */
package com.talbenor.futfolio.data.components.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceProvider implements Factory<Api> {
    private final ApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Api get() {
        return provideApiService();
    }

    public Api provideApiService() {
        // Retrofit is fetched on every call; whether one Retrofit or Api is reused is up to the
        // provider and the module.
        return provideApiService(module, retrofitProvider.get());
    }

    public static ApiServiceProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceProvider(module, retrofitProvider);
    }

    public static Api provideApiService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
