/*
 * Checks the dashboard countdown to the next weekend league. The remaining time is shown with
 * minutes rounded up, a rounded-up minute carries into hours and days, and the count ends at zero.
 * The next league is planted by reflection and announced through weekendLeagueEventCallback. The
 * looper clock is then advanced, and the newest model the timer observer received is read.
 * Announcing the same league twice must still give one update per second.
 */
package com.talbenor.futfolio.ui.dashboard

import android.os.Looper
import com.talbenor.futfolio.AppTestBase
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.domain.model.StartingEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.WeekendLeagueStartingEvent
import com.talbenor.futfolio.ui.dashboard.matchpager.WeekendLeagueTimeModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class DashboardViewModelTest : AppTestBase() {

    @Test
    fun countdownRoundsMinutesUpAndCarriesIntoHoursAndDays() {
        val viewModel = AppComponentHolder.appComponent.dashboardViewModel()
        var shown: WeekendLeagueTimeModel? = null
        var emissions = 0
        // Keeps the newest model and counts every update.
        viewModel.observeMatchTimer { shown = it; emissions++ }
        /** The next league as a recent-events load sets it, starting the given time from now; its page shown. */
        fun nextLeagueIn(millis: Long) {
            DashboardViewModel::class.java.getDeclaredField("currentMatch").apply { isAccessible = true }
                .set(viewModel, StartingEvent(System.currentTimeMillis() + millis, 0))
            viewModel.weekendLeagueEventCallback(WeekendLeagueStartingEvent)
        }
        fun after(seconds: Long): String {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            return shown!!.run { "${days}d ${hours}h ${minutes}m" }
        }

        // Rounded up, this shows 1d 1h 2m. Ten seconds later 1 min 1.5 s past the hour remains,
        // which still rounds up to 2m.
        nextLeagueIn(90_071_500) // 1 d 1 h 1 min 11.5 s
        // The pager instantiates the starting page again (scrolled back to, or a reload): still one countdown.
        nextLeagueIn(90_071_500)
        // Runs whatever is already due before the count is reset, so only the ten one-second
        // updates are counted; two countdowns would give 20.
        after(0)
        emissions = 0
        assertEquals("1d 1h 2m", after(10))
        assertEquals(10, emissions)

        nextLeagueIn(86_401_500) // 1 d 0 h 0 min 1.5 s
        assertEquals("1d 0h 1m", after(0))
        assertEquals("1d 0h 0m", after(31)) // 23 h 59 min 30.5 s: the rounded-up minute carries into hours and days
        // Rounded up to 60 min, this is shown as one hour.
        nextLeagueIn(3_570_500) // 59 min 30.5 s
        assertEquals("0d 1h 0m", after(0))
        // 30.5 s rounds up to one minute; 31 s later nothing is left and the countdown shows zero.
        nextLeagueIn(30_500)
        assertEquals("0d 0h 1m", after(0))
        assertEquals("0d 0h 0m", after(31)) // started
    }
}
