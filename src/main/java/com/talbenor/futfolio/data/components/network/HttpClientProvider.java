/*
 * Combines an okhttp3.Cache and a Context into the OkHttpClient returned by the api module. get()
 * and the instance provideHttpClient() fetch both inputs and defer to the static overload, where a
 * null client from the module becomes a NullPointerException. No client is stored here.
 */
package com.talbenor.futfolio.data.components.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient from an okhttp3.Cache and a Context through ApiModule.provideHttpClient.
 */
public final class HttpClientProvider implements Factory<OkHttpClient> {
    private final ApiModule module;
    /**
     * Held as a Provider rather than a Cache, so the cache is obtained only when a client is
     * requested.
     */
    private final Provider<okhttp3.Cache> cacheProvider;
    private final Provider<Context> contextProvider;

    public HttpClientProvider(ApiModule module, Provider<okhttp3.Cache> cacheProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public OkHttpClient get() {
        return provideHttpClient();
    }

    public OkHttpClient provideHttpClient() {
        // The okhttp3.Cache provider is asked before the Context provider, and both are asked on
        // every call.
        return provideHttpClient(module, cacheProvider.get(), contextProvider.get());
    }

    public static HttpClientProvider create(ApiModule module, Provider<okhttp3.Cache> cacheProvider, Provider<Context> contextProvider) {
        // create only stores the three references; no cache, Context or client is produced until
        // get() is called.
        return new HttpClientProvider(module, cacheProvider, contextProvider);
    }

    public static OkHttpClient provideHttpClient(ApiModule module, okhttp3.Cache cache, Context context) {
        return Preconditions.checkNotNull(module.provideHttpClient(cache, context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
