/*
 * Adapts the Bundle-based account removal result to a Boolean callback.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle

internal class RemoveCallback(private val callback: (Boolean) -> Unit) : AccountManagerCallback<Bundle> {
    override fun run(future: AccountManagerFuture<Bundle>?) {
        try {
            // A null future or Bundle, or any thrown exception such as cancellation, reports
            // false.
            callback(future?.result?.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) ?: false)
        } catch (e: Exception) {
            callback(false)
        }
    }
}
