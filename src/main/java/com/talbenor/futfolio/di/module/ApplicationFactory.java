/*
 * Supplies the Application held by an AppModule as a Dagger Factory; get, provideApplication and
 * the static proxy all end at module.getApplication() with no caching, which the component adds
 * through DoubleCheck.
 */
package com.talbenor.futfolio.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
    private final AppModule module;

    @Override
    public Application get() {
        return provideApplication();
    }

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public Application provideApplication() {
        return proxyProvideApplication(this.module);
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    public static Application proxyProvideApplication(AppModule instance) {
        // Throws NullPointerException with this message if the module returns a null Application.
        return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
