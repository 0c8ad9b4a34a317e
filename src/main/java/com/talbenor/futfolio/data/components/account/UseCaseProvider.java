package com.talbenor.futfolio.data.components.account;

import android.content.Context;

import com.talbenor.futfolio.domain.gateway.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SessionStore that AccountModule.provideAccountDataManager builds from a Context and
 * an AccountDataManager.
 */
public final class UseCaseProvider implements Factory<SessionStore> {
    private final AccountModule module;
    private final Provider<Context> contextProvider;
    private final Provider<AccountDataManager> accountSourceProvider;

    public UseCaseProvider(AccountModule module, Provider<Context> contextProvider, Provider<AccountDataManager> accountSourceProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.accountSourceProvider = accountSourceProvider;
    }

    @Override
    public SessionStore get() {
        return provideUseCase();
    }

    public SessionStore provideUseCase() {
        // Both providers are asked on every call, so an unscoped AccountDataManager provider gives
        // each SessionStore its own manager.
        return provideUseCase(module, contextProvider.get(), accountSourceProvider.get());
    }

    public static UseCaseProvider create(AccountModule module, Provider<Context> contextProvider, Provider<AccountDataManager> accountSourceProvider) {
        return new UseCaseProvider(module, contextProvider, accountSourceProvider);
    }

    /**
     * A null result from the module raises NullPointerException instead of being returned.
     */
    public static SessionStore provideUseCase(AccountModule module, Context context, AccountDataManager manager) {
        return Preconditions.checkNotNull(module.provideAccountDataManager(context, manager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
