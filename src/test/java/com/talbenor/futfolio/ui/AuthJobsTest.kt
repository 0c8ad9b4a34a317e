/*
 * Drives the sign-in flows end to end under Robolectric: splash routing, registration, login,
 * logout, token refresh and the account authenticator service, each against the `backend` held by
 * AppTestBase. Small extension helpers read what an activity shows (a text anywhere in its view
 * tree, a TextInputLayout error) and wait until a given activity is launched. `registered` creates
 * a user through the real register screen. The app keeps state in two places: the AccountManager
 * account of this package's type and the StorageDataRepository preferences. Tests clear or inspect
 * these in a set order to steer where the splash screen routes next.
 */
package com.talbenor.futfolio.ui

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.talbenor.futfolio.AppTestBase
import com.talbenor.futfolio.R
import com.talbenor.futfolio.data.components.authentication.AuthenticatorService
import com.talbenor.futfolio.ui.login.LoginActivity
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.register.RegisterActivity
import com.talbenor.futfolio.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import java.net.URI
import java.time.Clock
import java.time.LocalDate

class AuthJobsTest : AppTestBase() {

    /**
     * A getter, so each read queries AccountManager again and sees accounts added or removed since
     * the test began; the account type is the package name.
     */
    private val accounts get() = AccountManager.get(app).getAccountsByType(app.packageName)

    private fun Activity.shows(text: String): Boolean {
        // Depth-first search from the decor view: true as soon as any TextView's text equals the
        // string exactly, so a snackbar or overlay counts once it is in the window's view tree.
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
                (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(window.decorView)
    }

    /**
     * Null means the layout shows no error, which is how the tests check that a field passed
     * validation.
     */
    private fun Activity.error(layout: Int) = findViewById<TextInputLayout>(layout).error?.toString()

    /**
     * Clears every key of that preferences file, so the next splash start has no locally stored
     * user; commit writes synchronously, so the clear is done before the next activity starts.
     */
    private fun forgetStoredUser() =
        app.getSharedPreferences("StorageDataRepository", 0).edit().clear().commit()

    private fun Activity.opens(next: Class<*>) {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the elvis keeps the first one
        // found instead of letting a later poll overwrite it with null or another intent.
        idleUntil("${next.simpleName} to start") { intent = intent ?: shadowOf(this).nextStartedActivity; intent != null }
        // Compares the launched component against the fully qualified class name of the expected
        // activity.
        assertEquals(next.name, intent!!.component!!.className)
    }

    /** Registers through the register screen without starting the dashboard it opens (whose loads would race the test). */
    private fun registered(name: String) = start(RegisterActivity::class.java).run {
        // Fields are filled top to bottom with one password twice, which passes the empty,
        // equality and complexity checks exercised in
        // registerValidatesEachFieldThenCreatesAccount.
        type(R.id.register_username_input, name)
        type(R.id.register_email_input, "$name@example.com")
        type(R.id.register_password_input, "secret123")
        type(R.id.register_password_repeat_input, "secret123")
        click(R.id.register_confirm)
        opens(NavigationActivity::class.java)
    }

    /**
     * Runs every task already queued on the main looper without advancing its clock; used where
     * validation results are expected right after a click.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    private fun NavigationActivity.awaitUser(name: String) = idleUntil("username in toolbar") {
        // The title becomes the user's name only once the user has loaded, so this marks the end
        // of NavigationActivity's start.
        findViewById<TextView>(R.id.toolbar_title).text.toString() == name
    }

    @Test
    fun startRoutesByStoredAccountAndRetriesAfterFailure() {
        // With no account yet, the splash screen goes straight to login.
        follow(start(SplashActivity::class.java), LoginActivity::class.java)

        registered("player1")
        // The account stays in AccountManager but the stored user is gone, so the splash screen
        // has to reach the backend to decide.
        forgetStoredUser()
        // The port is kept so a new backend can serve the same base URL the app already uses.
        val port = URI(backend.baseUrl()).port
        backend.stop()
        val splash = start(SplashActivity::class.java)
        // With the backend down, the check fails and the splash screen shows the generic error
        // with its retry button.
        idleUntil("error overlay") { splash.shows(app.getString(R.string.generic_error_second_line)) }
        // Back on the same port, the backend no longer knows the user: the retried check logs out.
        backend = BackendStub(port, Clock.systemDefaultZone(), LocalDate.now().dayOfWeek).also { it.start() }
        splash.click(R.id.generic_error_retry_button)
        follow(splash, LoginActivity::class.java)
        // Zero accounts shows the logout also removed the AccountManager account.
        assertEquals(0, accounts.size)

        // A fresh registration leaves both an account and a stored user, so the splash screen
        // routes to the dashboard.
        registered("player2")
        follow(start(SplashActivity::class.java), NavigationActivity::class.java).awaitUser("player2")
    }

    @Test
    fun registerValidatesEachFieldThenCreatesAccount() {
        val register = start(RegisterActivity::class.java)
        // Types all four fields and submits, then idles so the layout errors are set before the
        // assertions read them.
        fun submit(user: String, email: String, password: String, repeat: String) {
            register.type(R.id.register_username_input, user)
            register.type(R.id.register_email_input, email)
            register.type(R.id.register_password_input, password)
            register.type(R.id.register_password_repeat_input, repeat)
            register.click(R.id.register_confirm)
            idle()
        }
        val str = { id: Int -> app.getString(id) }
        // Errors appear one field at a time: each submit below fixes the field that failed before
        // and checks that its error clears and the next field's error appears.
        submit("", "", "", "")
        assertEquals(str(R.string.register_error_username_empty), register.error(R.id.register_username_layout))
        submit("bob", "", "", "")
        assertNull(register.error(R.id.register_username_layout))
        assertEquals(str(R.string.register_error_email_empty), register.error(R.id.register_email_layout))
        submit("bob", "bob@", "", "")
        assertEquals(str(R.string.register_error_email_invalid), register.error(R.id.register_email_layout))
        submit("bob", "bob@example.com", "", "")
        assertNull(register.error(R.id.register_email_layout))
        assertEquals(str(R.string.register_error_password_empty), register.error(R.id.register_password_layout))
        submit("bob", "bob@example.com", "secret123", "secret124")
        // A mismatched repeat is reported on the first password field's layout, not on the repeat
        // field.
        assertEquals(str(R.string.register_error_password_not_equal), register.error(R.id.register_password_layout))

        submit("bob", "bob@example.com", "secret", "secret")
        // "secret" passes the empty and equality checks, but its complexity error is a text found
        // in the window rather than a field error, so it is awaited with idleUntil.
        idleUntil("complexity snackbar") { register.shows(str(R.string.register_error_password_complexity)) }

        submit("bob", "bob@example.com", "secret123", "secret123")
        follow(register, NavigationActivity::class.java).awaitUser("bob")
        val account = accounts.single()
        // The account name is always Futfolio whatever the username; the access token is kept as
        // account user data with a Bearer prefix.
        assertEquals("Futfolio", account.name)
        assertTrue(AccountManager.get(app).getUserData(account, "access_token").startsWith("Bearer "))

        // The same email under another username is refused, and the sign-in link then leads to
        // login.
        val again = start(RegisterActivity::class.java)
        again.type(R.id.register_username_input, "bob2")
        again.type(R.id.register_email_input, "bob@example.com")
        again.type(R.id.register_password_input, "secret123")
        again.type(R.id.register_password_repeat_input, "secret123")
        again.click(R.id.register_confirm)
        idleUntil("email-in-use snackbar") { again.shows(str(R.string.register_error_email_in_use)) }
        again.click(R.id.register_sign_in)
        follow(again, LoginActivity::class.java)
    }

    @Test
    fun logInByButtonAndByImeDone() {
        signUp("ann", "secret123")
        // The token is read before logging in again, so the test can show that a fresh login
        // replaces it.
        val first = storedToken()
        val login = start(LoginActivity::class.java)
        // An empty submit reports the username first; the password error appears only once a
        // username is typed.
        login.click(R.id.login_sign_in)
        idle()
        assertEquals(app.getString(R.string.login_username_empty_error), login.error(R.id.login_username_layout))
        login.type(R.id.login_username_input, "ann")
        login.click(R.id.login_sign_in)
        idle()
        assertNull(login.error(R.id.login_username_layout))
        assertEquals(app.getString(R.string.login_password_empty_error), login.error(R.id.login_password_layout))
        login.type(R.id.login_password_input, "wrong1234")
        login.click(R.id.login_sign_in)
        // A wrong password gives no field error, only a message shown in the window.
        idleUntil("wrong password snackbar") { login.shows(app.getString(R.string.login_incorrect_username_password_error)) }
        login.type(R.id.login_password_input, "secret123")
        login.click(R.id.login_sign_in)
        follow(login, NavigationActivity::class.java).awaitUser("ann")
        assertNotEquals(first, storedToken())

        val byIme = start(LoginActivity::class.java)
        byIme.type(R.id.login_username_input, "ann")
        byIme.type(R.id.login_password_input, "secret123")
        // IME_ACTION_DONE on the password field signs in just as the button does.
        byIme.findViewById<EditText>(R.id.login_password_input).onEditorAction(EditorInfo.IME_ACTION_DONE)
        follow(byIme, NavigationActivity::class.java)

        val toRegister = start(LoginActivity::class.java)
        toRegister.click(R.id.login_register)
        follow(toRegister, RegisterActivity::class.java)
    }

    @Test
    fun logOutAsksThenRemovesAccountAndUser() {
        val nav = signUp()
        nav.awaitUser("player1")
        // Each answer opens the logout dialog from the toolbar and presses one button on the
        // latest dialog ShadowDialog recorded.
        fun answer(button: Int) {
            nav.click(R.id.toolbar_logout)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
        }
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Cancelling starts no activity and keeps the account.
        assertNull(shadowOf(nav).nextStartedActivity)
        assertEquals(1, accounts.size)

        answer(DialogInterface.BUTTON_POSITIVE)
        follow(nav, LoginActivity::class.java)
        // Confirming opens login, finishes the dashboard so back cannot return to it, and removes
        // both the account and the stored user.
        assertTrue("logged-out screen left behind the login", nav.isFinishing)
        assertEquals(0, accounts.size)
        assertNull(app.getSharedPreferences("StorageDataRepository", 0).getString("user", null))
        follow(start(SplashActivity::class.java), LoginActivity::class.java)
    }

    @Test
    fun expiredTokenIsRefreshedAndRefusedRefreshLogsOut() {
        registered("player1")
        val old = storedToken()
        // The old token is kept to show below that the refresh replaced it.
        backend.expireAccessTokens()
        // With the user stored, the dashboard's two loads are the first calls to meet the expired token.
        val nav = follow(start(SplashActivity::class.java), NavigationActivity::class.java)
        idleUntil("dashboard loaded") {
            // The adapter and the empty last-score text together show that both loads succeeded
            // after the token was refreshed.
            nav.findViewById<ViewPager>(R.id.match_pager).adapter != null &&
                nav.findViewById<View>(R.id.match_last).findViewById<TextView>(R.id.match_item_time).text ==
                app.getString(R.string.score_not_player_yet)
        }
        assertEquals(1, accounts.size)
        assertNotEquals(old, storedToken())

        forgetStoredUser()
        backend.expireAccessTokens()
        // With refresh tokens revoked as well, the splash check cannot recover, so the app logs
        // out and the account is removed.
        backend.revokeRefreshTokens()
        follow(start(SplashActivity::class.java), LoginActivity::class.java)
        assertEquals(0, accounts.size)
    }

    @Test
    fun authenticatorServiceAnswersAsTokenAuthenticator() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        // Binds the service with the standard authenticator intent, the way AccountManager reaches
        // an authenticator.
        val binder = Robolectric.buildService(AuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        val results = mutableListOf<Bundle>()
        // Results are collected in call order; errors and continuations are ignored, so a failed
        // call shows up as a missing result.
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { results += value }
            override fun onRequestContinued() {}
            override fun onError(code: Int, message: String?) {}
        }
        val authenticator = IAccountAuthenticator.Stub.asInterface(binder)
        val account = Account("Futfolio", app.packageName)
        authenticator.hasFeatures(response, account, arrayOf("any"))
        authenticator.getAuthToken(response, account, "full", Bundle())
        assertEquals(2, results.size)
        // KEY_BOOLEAN_RESULT defaults to true here, so false must have been set explicitly;
        // getAuthToken answers with an empty bundle rather than a token.
        assertFalse(results[0].getBoolean(AccountManager.KEY_BOOLEAN_RESULT, true))
        assertTrue(results[1].isEmpty)
    }
}
