/*
 * Supplies the Context held by an AppModule as a Dagger Factory; each get reads
 * module.getContext() anew, and the component caches the result by wrapping this factory in
 * DoubleCheck.
 */
package com.talbenor.futfolio.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    @Override
    public Context get() {
        return provideContext();
    }

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public Context provideContext() {
        return proxyProvideContext(this.module);
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context proxyProvideContext(AppModule instance) {
        // A null Context from the module raises NullPointerException here instead of reaching a
        // dependent.
        return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
