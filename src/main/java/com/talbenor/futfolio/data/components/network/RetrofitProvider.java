/*
 * Assembles the Retrofit instance from a Gson and an OkHttpClient, both drawn from providers and
 * passed to ApiModule.provideRetrofit. get() runs through provideRetrofit() into the static
 * overload, which throws NullPointerException if the module returns null. Its output type is what
 * ApiServiceProvider takes to build the Api.
 */
package com.talbenor.futfolio.data.components.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
    private final ApiModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> httpClientProvider;

    public RetrofitProvider(ApiModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> httpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }

    public Retrofit provideRetrofit() {
        // Gson is fetched before the OkHttpClient; both providers are queried on every call, as no
        // Retrofit is kept here.
        return provideRetrofit(module, gsonProvider.get(), httpClientProvider.get());
    }

    public static RetrofitProvider create(ApiModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> httpClientProvider) {
        return new RetrofitProvider(module, gsonProvider, httpClientProvider);
    }

    public static Retrofit provideRetrofit(ApiModule module, Gson gson, OkHttpClient client) {
        return Preconditions.checkNotNull(module.provideRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
    }
}
