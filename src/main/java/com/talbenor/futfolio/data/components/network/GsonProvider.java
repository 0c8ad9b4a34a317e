/*
 * Hands out the Gson that ApiModule.provideGson builds; it needs no other inputs, so only the
 * module is held.
 */
package com.talbenor.futfolio.data.components.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonProvider implements Factory<Gson> {
    private final ApiModule module;

    public GsonProvider(ApiModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson();
    }

    public Gson provideGson() {
        // Each call invokes the module again and throws NullPointerException if it returns null.
        return provideGson(module);
    }

    public static GsonProvider create(ApiModule module) {
        return new GsonProvider(module);
    }

    public static Gson provideGson(ApiModule module) {
        return Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
