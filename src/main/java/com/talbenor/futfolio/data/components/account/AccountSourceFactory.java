/*
 * Builds an AccountDataManager directly with its constructor from an AccountManager taken from the
 * injected provider, with no module method or null check in between.
 */
package com.talbenor.futfolio.data.components.account;

import android.accounts.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSourceFactory implements Factory<AccountDataManager> {
    private final Provider<AccountManager> accountManagerProvider;

    public AccountSourceFactory(Provider<AccountManager> accountManagerProvider) {
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public AccountDataManager get() {
        return createAccountSource();
    }

    public AccountDataManager createAccountSource() {
        // Each call asks the provider again and returns a new AccountDataManager, so whether the
        // AccountManager is shared depends on the provider passed in.
        return new AccountDataManager(accountManagerProvider.get());
    }

    public static AccountSourceFactory create(Provider<AccountManager> accountManagerProvider) {
        return new AccountSourceFactory(accountManagerProvider);
    }
}
