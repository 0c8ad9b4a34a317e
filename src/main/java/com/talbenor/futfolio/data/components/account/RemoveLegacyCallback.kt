/*
 * Adapts the pre-API-22 Boolean removal result to the callback.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture

internal class RemoveLegacyCallback(private val callback: (Boolean) -> Unit) : AccountManagerCallback<Boolean> {
    override fun run(future: AccountManagerFuture<Boolean>?) {
        try {
            // A null future or result, or any exception, reports false.
            callback(future?.result ?: false)
        } catch (e: Exception) {
            callback(false)
        }
    }
}
