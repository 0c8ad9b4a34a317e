package com.talbenor.futfolio

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.talbenor.futfolio.data.components.account.AccountAuthRepository
import com.talbenor.futfolio.data.components.account.AccountDataManager
import com.talbenor.futfolio.data.components.network.Api
import com.talbenor.futfolio.data.components.network.ApiModule
import com.talbenor.futfolio.data.entities.ScoreBody
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.register.RegisterActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import java.time.Clock
import java.time.LocalDate

/**
 * Runs the app under Robolectric against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected lateinit var backend: BackendStub

    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // The weekend league starts today, so one is running, the next is ahead and the earlier
        // ones are finished, whatever the day.
        backend = BackendStub(0, Clock.systemDefaultZone(), LocalDate.now().dayOfWeek)
        backend.start()
        System.setProperty("futfolio.baseUrl", backend.baseUrl())
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper until the condition holds; network calls finish on other threads. */
    protected fun idleUntil(what: String, condition: () -> Boolean) {
        // Ten seconds, in nanoseconds, on the monotonic clock, so wall-clock changes don't affect
        // the timeout.
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            // Runs everything queued on the main looper, which is where work finished on other
            // threads is posted back, then checks the condition.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The short sleep gives background threads time to progress between passes.
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    protected fun <A : Activity> start(activity: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(activity, intent).setup().get()

    /** Waits for `from` to start `next`, then starts that activity with the intent it was given. */
    protected fun <A : Activity> follow(from: Activity, next: Class<A>): A {
        var intent: Intent? = null
        idleUntil("${next.simpleName} to start") {
            // nextStartedActivity takes the recorded intent off the list, so the first one found
            // is kept rather than read again.
            intent = intent ?: shadowOf(from).nextStartedActivity
            intent != null
        }
        // This fails if the activity started first was a different one.
        assertEquals(next.name, intent!!.component!!.className)
        // Starting it with the captured intent carries over the extras that the real transition
        // passed.
        return start(next, intent)
    }

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Signs a new user up through the register screen and returns the dashboard it opens. */
    protected fun signUp(username: String = "player1", password: String = "secret123"): NavigationActivity {
        val register = start(RegisterActivity::class.java)
        register.type(R.id.register_username_input, username)
        register.type(R.id.register_email_input, "$username@example.com")
        register.type(R.id.register_password_input, password)
        register.type(R.id.register_password_repeat_input, password)
        register.click(R.id.register_confirm)
        // Waits up to the idleUntil timeout for the register screen to open the dashboard, and
        // fails otherwise.
        return follow(register, NavigationActivity::class.java)
    }

    /**
     * Reads the token the app saved in AccountManager. The !! throws when nobody has signed up in
     * this test.
     */
    protected fun storedToken() =
        AccountAuthRepository(app, AccountDataManager(AccountManager.get(app))).getAuthToken()!!.accessToken

    /** The app's own Api, pointed at the stand-in, for setting up data beside the screens. */
    protected val api: Api by lazy {
        // This is built from the module's own provider methods with a plain OkHttpClient. Being
        // lazy, it is first created inside a test, after startBackend has run.
        ApiModule().let { it.provideApi(it.provideRetrofit(it.provideGson(), OkHttpClient())) }
    }

    protected fun postScore(eventId: String, scoreUser: Int, scoreOpponent: Int) {
        val response = api.postScore(storedToken(), ScoreBody(eventId, scoreUser, 0, scoreOpponent, 0, "rival", false, false)).blockingGet()
        // Any status other than 200 fails the test here, before the screen under test is driven.
        assertEquals(200, response.code())
    }

    /**
     * Picks the first active event whose type name matches, such as "Season" or "WeekendLeague".
     * first throws if none matches.
     */
    protected fun activeEventId(type: String) =
        api.getActiveEvents(storedToken()).blockingGet().body()!!.first { it.type!!.name == type }.id!!
}
