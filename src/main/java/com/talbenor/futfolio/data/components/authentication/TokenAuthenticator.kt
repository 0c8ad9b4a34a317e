/*
 * Account authenticator handed out by AuthenticatorService; it keeps no state, makes no network
 * call and ignores all of its arguments, so its answers never depend on the account or options
 * passed in.
 */
package com.talbenor.futfolio.data.components.authentication

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle

/**
 * Stub account authenticator: every request returns an empty bundle, a negative result or null.
 */
class TokenAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {
    /**
     * Puts false under KEY_BOOLEAN_RESULT whichever features are asked for, so no account is
     * reported as having them.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<out String>): Bundle? {
        return Bundle().apply {
            putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
        }
    }

    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? {
        return null
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String): String? {
        return null
    }

    /**
     * The returned bundle has no keys, so it carries no account name, account type, intent or
     * error, and no account is created here.
     */
    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String, requiredFeatures: Array<out String>, options: Bundle): Bundle {
        return Bundle()
    }

    /**
     * This bundle is empty too, so no KEY_AUTHTOKEN value reaches the caller and no token is
     * issued through AccountManager.
     */
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle {
        return Bundle()
    }
}
