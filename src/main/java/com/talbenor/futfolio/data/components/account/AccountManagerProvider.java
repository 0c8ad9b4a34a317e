/*
 * Supplies an android.accounts.AccountManager by handing the Application from its provider to
 * AccountModule.provideAccountManager. get(), provideAccountManager() and the static overload all
 * lead to one static method, which turns a null result from the module into a
 * NullPointerException, so callers never receive null. Nothing is cached: each get() asks the
 * Application provider and the module again.
 */
package com.talbenor.futfolio.data.components.account;

import android.accounts.AccountManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountManagerProvider implements Factory<AccountManager> {
    private final AccountModule module;
    private final Provider<Application> applicationProvider;

    public AccountManagerProvider(AccountModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public AccountManager get() {
        return provideAccountManager();
    }

    public AccountManager provideAccountManager() {
        // The Application is fetched when a manager is requested, not when the factory is built.
        return provideAccountManager(module, applicationProvider.get());
    }

    public static AccountManagerProvider create(AccountModule module, Provider<Application> applicationProvider) {
        return new AccountManagerProvider(module, applicationProvider);
    }

    public static AccountManager provideAccountManager(AccountModule module, Application app) {
        return Preconditions.checkNotNull(module.provideAccountManager(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
