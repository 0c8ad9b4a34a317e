package com.talbenor.futfolio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.talbenor.futfolio.ui.login.LoginActivity
import com.talbenor.futfolio.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub
import java.io.File
import java.time.Clock

/**
 * Starts the app as Android would, from its launcher activity, against the backend stand-in on
 * this machine, and saves each screen it shows as a PNG in target/screens. Run it with
 * `mvn -B -ntp test -Dtest=StartApp`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = BackendStub(0, Clock.systemDefaultZone())
        backend.start()
        System.setProperty("futfolio.baseUrl", backend.baseUrl())
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            save(splash, "splash")
            // Runs the splash screen's queued main-thread work. The activity it starts is only
            // recorded once that work has run.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            // Building login from the captured intent gives it whatever extras the splash screen
            // sent.
            save(Robolectric.buildActivity(LoginActivity::class.java, next).setup().get(), "login")
            println("The splash screen routed to the login screen; see target/screens/")
        } finally {
            backend.stop()
        }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The bitmap is sized to the decor view that setup() has laid out. The native graphics
        // mode on the class is what makes the drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // The quality argument of 100 has no effect on lossless PNG output.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
