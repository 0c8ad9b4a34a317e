/*
 * Drives the add-match screen through a use case fed by a swappable list of active events. The
 * first load sees only a weekend league, so the screen must show the no-active-week-event error.
 * Once the list gains a week event, a tap on retry must load again, drop the error view and show
 * the first game title. The component is replaced before the activity is built, because the screen
 * takes its view model from it during setup.
 */
package com.talbenor.futfolio.ui.addmatch

import android.os.Looper
import android.widget.TextView
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponent
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.usecase.event
import com.talbenor.futfolio.domain.usecase.fake
import com.talbenor.futfolio.domain.usecase.weekEventPairing
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in always has a week event, so this runs the screen over a use case with a fake api. */
@RunWith(RobolectricTestRunner::class)
class NoActiveWeekEventTest {

    @Test
    fun showsTheNoWeekEventErrorAndRetryLoadsAgain() {
        val league = event("league", EventType.WEEKEND, -60_000L)
        // A var read by the lambda below each time it is called, so reassigning it later changes
        // what the next load returns without rebuilding the view model.
        var active: List<Event> = listOf(league)
        // Kept so every component call other than the view model one still gets a real answer.
        val real = AppComponentHolder.appComponent
        AppComponentHolder.setAppComponent(fake(AppComponent::class.java) { m, args ->
            if (m.name == "addMatchViewModel") AddMatchViewModel(weekEventPairing(listOf(league)) { Single.just(active) })
            else m.invoke(real, *args)
        })
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AddMatchActivity::class.java, AddMatchActivity.createIntent(app, null)).setup().get()
        // Runs the work queued on the main looper, so the load's result has reached the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.add_match_no_active_week_event),
            activity.findViewById<TextView>(R.id.generic_error_text)?.text?.toString())

        active = listOf(league, event("week", EventType.WEEK, -60_000L))
        activity.findViewById<TextView>(R.id.generic_error_retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // findViewById gives null once the error view is no longer in the hierarchy.
        assertNull(activity.findViewById(R.id.generic_error_text))
        assertEquals("Game 1", activity.findViewById<TextView>(R.id.add_match_week_game_title).text.toString())
    }
}
