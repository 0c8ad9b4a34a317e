/*
 * Checks what the dashboard draws from backend data and how it reacts to clicks, lifecycle
 * restarts, the clock and the reminder alarm. Scores are posted before the activity is built, so
 * its first load already sees them. Helpers read texts and colours from views, rebuild the
 * countdown in minutes from the starting page, and wait for a pager adapter that is new and fully
 * bound. The selected tab is checked twice: by the fragment in fragment_content and by the
 * navigation items' text colours, which must agree.
 */
package com.talbenor.futfolio.ui

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.talbenor.futfolio.AppTestBase
import com.talbenor.futfolio.R
import com.talbenor.futfolio.ui.addmatch.AddMatchActivity
import com.talbenor.futfolio.ui.dashboard.DashboardFragment
import com.talbenor.futfolio.ui.matches.MatchesFragment
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.shared.utils.TimeUtils
import com.talbenor.futfolio.ui.shared.utils.reminder.MatchAlarmScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** The dashboard and the weekend league reminder, through NavigationActivity and the stand-in. */
class DashboardJobsTest : AppTestBase() {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.color(id: Int) = findViewById<TextView>(id).currentTextColor
    private fun color(id: Int) = ContextCompat.getColor(app, id)
    /**
     * Found by its view tag, so the starting page is located whatever its position in the pager.
     */
    private fun ViewPager.startingPage(): View? = findViewWithTag("weekend_league_starting_tag")
    /**
     * Days, hours and minutes fold into one count: 2 days, 3 hours and 15 minutes give
     * (2*24+3)*60+15 = 3075.
     */
    private fun ViewPager.countdownMinutes() = startingPage()!!.run {
        (text(R.id.weekend_league_in_days).toLong() * 24 + text(R.id.weekend_league_in_hours).toLong()) * 60 +
            text(R.id.weekend_league_in_minutes).toLong()
    }
    /**
     * Reads the leagues straight from the API, blocking, so expected values do not depend on the
     * UI.
     */
    private fun leagues() = api.getRecentEvent(storedToken()).blockingGet().body()!!.items!!
    private fun NavigationActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_content)

    /** Waits for a (new) adapter whose starting page and last-score card are filled in. */
    private fun NavigationActivity.awaitDashboard(old: Any? = null): ViewPager {
        val pager = findViewById<ViewPager>(R.id.match_pager)
        idleUntil("dashboard loaded") {
            // The identity check against old keeps a wait after a restart from passing on the
            // adapter that was already there.
            pager.adapter != null && pager.adapter !== old && pager.startingPage()?.text(R.id.weekend_league_in_days).orEmpty() != "" &&
                findViewById<View>(R.id.match_last).text(R.id.match_item_time) != ""
        }
        return pager
    }

    private fun NavigationActivity.assertTabSelected(matches: Boolean) {
        idleUntil("tab shown") { if (matches) shown() is MatchesFragment else shown() is DashboardFragment }
        // The active tab's item must use the selected colour and the other item the unselected
        // one.
        val (selected, unselected) = color(R.color.nav_selected_color) to color(R.color.nav_unselected_color)
        val bar = window.decorView
        assertEquals(if (matches) unselected else selected, bar.color(R.id.navigation_item_dashboard))
        assertEquals(if (matches) selected else unselected, bar.color(R.id.navigation_item_matches))
    }

    @Test
    fun dashboardShowsLeaguesCountdownAndLastScoreAndNavigates() {
        signUp("dasher")
        val leagues = leagues()
        val now = System.currentTimeMillis()
        // The newest league whose end has passed; start and end are in seconds, hence the factor
        // 1000.
        val finished = leagues.filter { it.end!! * 1000 < now }.maxByOrNull { it.start!! }!!
        // The latest start belongs to the upcoming league.
        val nextStart = leagues.maxOf { it.start!! } * 1000
        val running = activeEventId("WeekendLeague")
        // In the finished league, 2-1 is a win and 0-1 and 1-4 are losses, giving 1 win and 2
        // losses on its page below.
        postScore(finished.id!!, 2, 1)
        postScore(finished.id!!, 0, 1)
        postScore(finished.id!!, 1, 4)
        // Posted last, the running league's 3-1 becomes the last-score card: 03, 01, a win.
        postScore(running, 3, 1)

        val controller = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val nav = controller.get()
        var pager = nav.awaitDashboard()
        assertEquals("dasher", nav.findViewById<View>(R.id.toolbar).text(R.id.toolbar_title))

        // The last score: both scores in two digits, result text and colour, date.
        val last = nav.findViewById<View>(R.id.match_last)
        assertEquals("03", last.text(R.id.match_item_my_score))
        assertEquals("01", last.text(R.id.match_item_opponent_score))
        assertEquals(app.getString(R.string.score_win), last.text(R.id.match_item_result))
        assertEquals(color(R.color.score_win_color), last.color(R.id.match_item_result))
        val scoreDate = api.getRecentScores(storedToken(), 1, 1).blockingGet().body()!!.items!![0].date!!
        assertEquals(TimeUtils.formatDayAndTime(scoreDate, Locale.getDefault()), last.text(R.id.match_item_time))

        // Pages: 8 finished leagues, the running one, then the next one, which is shown, counting down.
        assertEquals(10, pager.adapter!!.count)
        // Index 9 is the last page, the upcoming league.
        assertEquals(9, pager.currentItem)
        val minutesLeft = pager.countdownMinutes()
        // Allows two minutes between reading now and the view being bound.
        assertTrue("$minutesLeft", Math.abs(minutesLeft - (nextStart - now) / 60_000) <= 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        // Advancing the main looper's clock 61 minutes must lower the countdown by as much, give
        // or take a minute.
        assertEquals(minutesLeft - 61.0, pager.countdownMinutes().toDouble(), 1.0)

        // The running league's page adds a match to it, once per click, also after coming back.
        repeat(2) {
            pager.findViewById<View>(R.id.weekend_league_now_add_match).performClick()
            idleUntil("add match") { shadowOf(nav).peekNextStartedActivity() != null }
            val started = shadowOf(nav).nextStartedActivity
            assertEquals(AddMatchActivity::class.java.name, started.component!!.className)
            assertEquals(running, started.getStringExtra("event_id"))
            // A second null shows one click started exactly one AddMatchActivity, carrying the
            // running league's id.
            assertNull(shadowOf(nav).nextStartedActivity)
            val old = pager.adapter
            // A full stop and restart reloads the dashboard; awaitDashboard(old) waits for the new
            // adapter before the next click.
            controller.pause().stop().restart().start().resume()
            pager = nav.awaitDashboard(old)
        }

        // The newest finished league's page: name, wins, losses; "show details" opens its Matches tab.
        val page = pager.adapter!!.instantiateItem(FrameLayout(nav), 7) as View
        assertEquals(finished.name, page.text(R.id.match_item_weekend_number))
        assertEquals("1", page.text(R.id.match_item_wins))
        assertEquals("2", page.text(R.id.match_item_losses))
        page.findViewById<View>(R.id.match_item_show_details).performClick()
        nav.assertTabSelected(matches = true)
        val args = nav.shown()!!.requireArguments()
        // The Matches tab receives the weekend view state and the league's id as fragment
        // arguments.
        assertEquals(MatchesFragment.ViewState.STATE_WEEKEND, args.getSerializable("extra_view_state"))
        assertEquals(finished.id, args.getString("extra_event_id"))

        // Back returns from the Matches tab to the dashboard tab.
        nav.onBackPressed()
        nav.assertTabSelected(matches = false)
        // Still the dashboard after leaving the screen and coming back.
        controller.pause().stop().restart().start().resume()
        nav.assertTabSelected(matches = false)
        nav.awaitDashboard()
        // The last-score card's button also opens the Matches tab.
        nav.findViewById<View>(R.id.match_item_fab).performClick()
        nav.assertTabSelected(matches = true)
        nav.click(R.id.navigation_item_dashboard)
        nav.assertTabSelected(matches = false)
        assertEquals("dasher", nav.findViewById<View>(R.id.toolbar).text(R.id.toolbar_title))
        nav.click(R.id.navigation_item_matches)
        nav.assertTabSelected(matches = true)
    }

    @Test
    fun remindMeSetsAndCancelsTheAlarmAndTheAlarmNotifies() {
        val nav = signUp("reminded")
        val nextStart = leagues().maxOf { it.start!! } * 1000
        val pager = nav.awaitDashboard()
        // No score yet: the last-score card shows its empty state.
        assertEquals(app.getString(R.string.score_not_player_yet), nav.findViewById<View>(R.id.match_last).text(R.id.match_item_time))

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val remindMe = pager.startingPage()!!.findViewById<TextView>(R.id.weekend_league_is_remind_me)
        assertEquals(app.getString(R.string.weekend_league_remind_me), remindMe.text.toString())
        remindMe.performClick()
        idleUntil("reminder on") { remindMe.text.toString() == app.getString(R.string.weekend_league_remind_me_off) }
        // Turning the reminder on schedules one alarm at the next league's start in milliseconds
        // and switches the label to its off text.
        assertEquals(nextStart, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        remindMe.performClick()
        idleUntil("reminder off") { remindMe.text.toString() == app.getString(R.string.weekend_league_remind_me) }
        assertNull(alarms.peekNextScheduledAlarm())

        remindMe.performClick()
        idleUntil("reminder on again") { alarms.peekNextScheduledAlarm() != null }
        // Sending the alarm's PendingIntent by hand triggers what the alarm would; it must post
        // exactly one notification and leave no alarm scheduled.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil("reminder notification") { notifications.allNotifications.isNotEmpty() }
        assertEquals(app.getString(R.string.reminder_notification_title),
            notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertFalse(MatchAlarmScheduler(app).isAlarmScheduled())
    }
}
