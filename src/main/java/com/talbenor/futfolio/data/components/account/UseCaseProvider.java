/*
 * Turns a Context and an AccountDataManager, each pulled from its own provider, into a
 * SessionStore through the account module. get() delegates to provideSessionStore(), which fetches
 * both inputs and hands them to the static overload; that static method can also be called without
 * a factory instance. A null result from the module becomes a NullPointerException instead of
 * being returned.
 */
package com.talbenor.futfolio.data.components.account;

import android.content.Context;

import com.talbenor.futfolio.domain.gateway.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SessionStore that AccountModule.provideSessionStore builds from a Context and
 * an AccountDataManager.
 */
public final class UseCaseProvider implements Factory<SessionStore> {
    private final AccountModule module;
    private final Provider<Context> contextProvider;
    private final Provider<AccountDataManager> accountDataManagerProvider;

    public UseCaseProvider(AccountModule module, Provider<Context> contextProvider, Provider<AccountDataManager> accountDataManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.accountDataManagerProvider = accountDataManagerProvider;
    }

    @Override
    public SessionStore get() {
        return provideSessionStore();
    }

    public SessionStore provideSessionStore() {
        // The Context is requested before the AccountDataManager, and both providers are queried
        // on every call, so no SessionStore is kept in this class.
        return provideSessionStore(module, contextProvider.get(), accountDataManagerProvider.get());
    }

    public static UseCaseProvider create(AccountModule module, Provider<Context> contextProvider, Provider<AccountDataManager> accountDataManagerProvider) {
        return new UseCaseProvider(module, contextProvider, accountDataManagerProvider);
    }

    public static SessionStore provideSessionStore(AccountModule module, Context context, AccountDataManager manager) {
        return Preconditions.checkNotNull(module.provideSessionStore(context, manager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
