/*
 * Implements SessionStore on top of a single device account named "Futfolio", whose type is the
 * app's package name, and hands storage to AccountDataManager. Every operation except
 * createAccount goes through withAccount, which prefers the cached account and otherwise looks the
 * account up.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.Account
import android.content.Context
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.model.AuthToken

class AccountAuthRepository(private val context: Context, private val accountDataManager: AccountDataManager) : SessionStore {

    /**
     * Filled by createAccount and by withAccount lookups; logOut clears it.
     */
    private var account: Account? = null

    override fun hasAccount(): Boolean = withAccount { true } ?: false

    override fun createAccount() {
        val type = packageName()
        val account = Account("Futfolio", type)
        accountDataManager.addAccountExplicitly(account, null, null)
        this.account = account
    }

    /**
     * Clears the cache right away, while the removal itself finishes asynchronously and its result
     * is ignored.
     */
    override fun logOut() {
        withAccount {
            accountDataManager.removeAccount(it, {})
            this.account = null
        }
    }

    override fun setAuthToken(authToken: AuthToken) {
        withAccount {
            accountDataManager.saveAuthToken(it, authToken)
        }
    }

    override fun getAuthToken(): AuthToken? = withAccount { accountDataManager.loadAuthToken(it) }

    // Uses the cached account first, then looks the account up by name and package
    private fun <T> withAccount(func: (Account) -> T?): T? {
        // A null result from the cached account still triggers a fresh lookup, so func may run
        // twice; if no account is found, the result is null.
        account?.let {
            val result = func(it)
            if (result != null) return result
        }

        val type = packageName()
        val account = accountDataManager.findAccount("Futfolio", type)
        if (account != null) {
            this.account = account
            return func(account)
        }

        return null
    }


    private fun packageName(): String {
        return context.packageName
    }
}
