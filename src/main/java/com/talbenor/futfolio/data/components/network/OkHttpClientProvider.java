/*
 * Passes the Context from its provider to the module and checks the returned okhttp3.Cache for
 * null before handing it back. get(), provideCache() and outside callers all go through one static
 * method, so the null rule holds on every path.
 */
package com.talbenor.futfolio.data.components.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the okhttp3.Cache that ApiModule.provideCache builds from a Context. HttpClientProvider
 * uses it as its first input.
 */
public final class OkHttpClientProvider implements Factory<okhttp3.Cache> {
    private final ApiModule module;
    private final Provider<Context> contextProvider;

    public OkHttpClientProvider(ApiModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public okhttp3.Cache get() {
        return provideCache();
    }

    public okhttp3.Cache provideCache() {
        // The Context is obtained on each call and nothing is stored in this class, so reuse of
        // one cache depends on the module or on how this provider is scoped.
        return provideCache(module, contextProvider.get());
    }

    public static OkHttpClientProvider create(ApiModule module, Provider<Context> contextProvider) {
        return new OkHttpClientProvider(module, contextProvider);
    }

    public static okhttp3.Cache provideCache(ApiModule module, Context context) {
        return Preconditions.checkNotNull(module.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
