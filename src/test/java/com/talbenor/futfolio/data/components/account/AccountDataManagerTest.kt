/*
 * Tests the account storage layer against Robolectric's AccountManager. A token written to an
 * account must read back field for field, and a stored token missing any piece must read as
 * absent. The second test goes one level up, through the session store that creates the account,
 * holds the token and logs out.
 */
package com.talbenor.futfolio.data.components.account

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import com.talbenor.futfolio.domain.model.AuthToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AccountDataManagerTest {

    private val accountManager = AccountManager.get(RuntimeEnvironment.getApplication())
    private val manager = AccountDataManager(accountManager)
    private val account = Account("Futfolio", "com.talbenor.futfolio")

    @Test
    fun savedTokenLoadsBackAndAMissingValueGivesNull() {
        manager.addAccountExplicitly(account, null, null)
        // A freshly added account has no token data yet, so loading gives null rather than a
        // partly filled token.
        assertNull(manager.loadAuthToken(account))

        manager.saveAuthToken(account, AuthToken("Bearer a", "Bearer", Date(123_456L), "r"))
        val loaded = manager.loadAuthToken(account)!!
        // The fields are compared as one list, so a failure shows all four at once; the expiry is
        // compared as epoch millis.
        assertEquals(listOf("Bearer a", "Bearer", 123_456L, "r"),
            listOf(loaded.accessToken, loaded.tokenType, loaded.expiresOn.time, loaded.refreshToken))
        assertEquals(account, manager.findAccount("Futfolio", "com.talbenor.futfolio"))

        // Clearing only the stored refresh token is enough to make the whole token load as null.
        accountManager.setUserData(account, "refresh_token", null)
        assertNull(manager.loadAuthToken(account))
    }

    @Test
    fun sessionStoreLogOutRemovesTheAccountThatCreateAccountMade() {
        val store = AccountAuthRepository(RuntimeEnvironment.getApplication(), manager)
        store.createAccount()
        store.setAuthToken(AuthToken("Bearer a", "Bearer", Date(123_456L), "r"))
        assertTrue(store.hasAccount())

        store.logOut()
        // The looper is idled so any account removal queued on the main thread has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(store.hasAccount())
        assertNull(store.getAuthToken())
    }
}
