/*
 * Wraps AccountManager to find, add and remove accounts and to persist an AuthToken as four
 * per-account user-data strings. Removal picks the platform API by SDK level and reports success
 * through a Boolean callback delivered on the main thread.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.talbenor.futfolio.domain.model.AuthToken
import java.util.Date

class AccountDataManager(private val accountManager: AccountManager) {

    /**
     * Scans the accounts of the given type in order and returns the first exact name match, or
     * null when none match.
     */
    fun findAccount(accountName: String, type: String): Account? {
        getAccountsByType(type).forEach {
            if (it.name == accountName) return it
        }
        return null
    }

    fun getAccountsByType(type: String): Array<out Account> {
        return accountManager.getAccountsByType(type)
    }

    fun addAccountExplicitly(account: Account, password: String?, userdata: Bundle?) {
        accountManager.addAccountExplicitly(account, password, userdata)
    }

    fun removeAccount(account: Account, fn: (Boolean) -> Unit) {
        // From API 22 the removal overload reports a Bundle; earlier levels use the deprecated
        // Boolean overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            removeAccountApi22(account, fn)
        } else {
            removeAccountLegacy(account, fn)
        }
    }

    private fun removeAccountApi22(account: Account, callback: (Boolean) -> Unit) {
        // The callback is posted to the main thread's looper.
        accountManager.removeAccount(account, null, RemoveCallback(callback), Handler(Looper.getMainLooper()))
    }

    @Suppress("DEPRECATION")
    private fun removeAccountLegacy(account: Account, callback: (Boolean) -> Unit) {
        accountManager.removeAccount(account, RemoveLegacyCallback(callback), Handler(Looper.getMainLooper()))
    }

    fun saveAuthToken(account: Account, authToken: AuthToken) {
        accountManager.setUserData(account, TOKEN_ACCESS, authToken.accessToken)
        accountManager.setUserData(account, TOKEN_REFRESH, authToken.refreshToken)
        // Expiry is stored as epoch milliseconds in decimal; for example, a Date whose time is
        // 1500 becomes "1500".
        accountManager.setUserData(account, TOKEN_EXPIRES, authToken.expiresOn.time.toString())
        accountManager.setUserData(account, TOKEN_TYPE, authToken.tokenType)
    }

    fun loadAuthToken(account: Account): AuthToken? {
        // If any of the four values is missing the result is null, so a partially saved token is
        // never returned.
        val accessToken = accountManager.getUserData(account, TOKEN_ACCESS) ?: return null
        val tokenType = accountManager.getUserData(account, TOKEN_TYPE) ?: return null
        // Parses the stored milliseconds back into a Date.
        val expiresOn = accountManager.getUserData(account, TOKEN_EXPIRES)?.toLong()?.let { Date(it) }
                ?: return null
        val refreshToken = accountManager.getUserData(account, TOKEN_REFRESH) ?: return null
        return AuthToken(accessToken, tokenType, expiresOn, refreshToken)
    }

    companion object {
        private const val TOKEN_ACCESS = "access_token"
        private const val TOKEN_REFRESH = "refresh_token"
        private const val TOKEN_EXPIRES = "token_expires"
        private const val TOKEN_TYPE = "token_type"
    }
}
