/*
 * Dagger module that supplies the system AccountManager for the application and binds SessionStore
 * to AccountAuthRepository.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import com.talbenor.futfolio.domain.gateway.SessionStore
import dagger.Module
import dagger.Provides

@Module
class AccountModule {

    @Provides
    fun provideAccountManager(app: Application): AccountManager {
        return AccountManager.get(app)
    }

    /**
     * Provides the SessionStore, built from the injected Context and AccountDataManager.
     */
    @Provides
    fun provideSessionStore(context: Context, accountDataManager: AccountDataManager): SessionStore {
        // Creates a new repository for each injection, since the method has no scope annotation.
        return AccountAuthRepository(context, accountDataManager)
    }
}
