/*
 * Drives the Matches tab and the score detail screen against scores posted for the current and
 * previous ISO weeks. Event ids are built locally as prefix-weekyear-week, so scores can be posted
 * to last week's league and season without looking them up. The chart and pager animate, so waits
 * go through settle, which advances the main looper's clock and draws the window each round
 * instead of only draining queued work. stats and rows read the selected block's summary card and
 * its list size, which is how each block's content is checked.
 */
package com.talbenor.futfolio.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talbenor.futfolio.AppTestBase
import com.talbenor.futfolio.R
import com.talbenor.futfolio.exceptions.MissingExtraException
import com.talbenor.futfolio.ui.components.MatchChartView
import com.talbenor.futfolio.ui.navigation.NavigationActivity
import com.talbenor.futfolio.ui.scoredetail.ScoreDetail
import com.talbenor.futfolio.ui.scoredetail.ScoreDetailActivity
import com.talbenor.futfolio.ui.shared.AddScoreView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.IsoFields

class MatchesJobsTest : AppTestBase() {

    private val lastWeek = LocalDate.now().minusWeeks(1)
    /**
     * ISO week number as text, matched against the "Week N" label.
     */
    private val week = LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR).toString()
    /**
     * Week-based year and week number are joined unpadded, so week 5 ends the id in -5.
     */
    private fun id(prefix: String, day: LocalDate) =
        "$prefix-${day.get(IsoFields.WEEK_BASED_YEAR)}-${day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}"
    private val lastLeague = id("wl", lastWeek)

    /** Like idleUntil, but lets the clock run and draws the screen, so animations advance as on a device. */
    private fun Activity.settle(what: String, condition: () -> Boolean) {
        // Ten seconds of real time cap the wait; each round moves the looper clock 50 ms and
        // renders the window into an off-screen bitmap, so drawing-driven animations take a step.
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            if (condition()) return
            // A short real sleep gives background threads time to deliver results between rounds.
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * isShown also requires every ancestor to be visible, so a ProgressBar under a hidden
     * container does not count.
     */
    private fun android.view.View.showsProgress(): Boolean = (this is ProgressBar && isShown) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).showsProgress() })
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Name, wins and losses, in that order, from the selected block's summary card.
     */
    private fun NavigationActivity.stats() = listOf(R.id.match_item_weekend_number, R.id.match_item_wins, R.id.match_item_losses)
        .map { findViewById<android.view.View>(R.id.matches_weekend_league_item).findViewById<TextView>(it).text.toString() }
    private fun NavigationActivity.rows() = findViewById<RecyclerView>(R.id.matches_recycler).adapter!!.itemCount
    private fun NavigationActivity.selectTab(index: Int) =
        findViewById<TabLayout>(R.id.matches_tab_layout).getTabAt(index)!!.select()

    @Test
    fun matchesShowsWeeksLeaguesAndSeasonPerSelectedBlock() {
        val nav = signUp()
        nav.click(R.id.navigation_item_matches)
        // Before any score the weeks chart shows its empty state.
        nav.settle("empty weeks chart") { nav.findViewById<TextView?>(R.id.matches_chart_empty_text)?.isShown == true }

        // Last week's league gets 3-1 and 1-0 wins and a 0-2 loss: 2 wins, 1 loss.
        listOf(3 to 1, 0 to 2, 1 to 0).forEach { (a, b) -> postScore(lastLeague, a, b) }
        // This week's season gets one 2-0 win; last week's gets a 1-1 draw, which counts as
        // neither, and a 0-3 loss.
        postScore(activeEventId("Season"), 2, 0)
        postScore(id("season", lastWeek), 1, 1)
        postScore(id("season", lastWeek), 0, 3)

        // From the dashboard: "show details" on last week's league opens its weekend tab.
        nav.click(R.id.navigation_item_dashboard)
        val name = api.getEventById(storedToken(), lastLeague).blockingGet().body()!!.event!!.name!!
        nav.settle("dashboard pager") { nav.findViewById<ViewPager?>(R.id.match_pager)?.adapter != null }
        val pager = nav.findViewById<ViewPager>(R.id.match_pager)
        // With the upcoming and running leagues on the last two pages, count minus 3 is last
        // week's league.
        pager.currentItem = pager.adapter!!.count - 3
        // The page may not be laid out at once, so settle until a child shows the league's name,
        // then click that child.
        nav.settle("last league's page") { (0 until pager.childCount).any { pager.getChildAt(it).findViewById<TextView?>(R.id.match_item_weekend_number)?.text == name } }
        (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.match_item_weekend_number)?.text == name }
            .findViewById<TextView>(R.id.match_item_show_details).performClick()
        nav.settle("league's scores") { nav.findViewById<RecyclerView?>(R.id.matches_recycler)?.adapter?.itemCount == 3 }
        // Tab 1 is the weekend league tab, and the toolbar shows the selected event's id.
        assertEquals(1, nav.findViewById<TabLayout>(R.id.matches_tab_layout).selectedTabPosition)
        assertEquals(listOf(name, "02", "01"), nav.stats())
        assertEquals(lastLeague, nav.text(R.id.toolbar_title))

        // Weeks: this week is selected first, then last week's block.
        nav.selectTab(0)
        nav.settle("this week") { nav.stats() == listOf("Week $week", "01", "00") && nav.rows() == 1 }
        // On the weeks tab the toolbar shows the season event id given by the weeks endpoint.
        assertEquals(api.getScoreWeeks(storedToken(), 1, 10).blockingGet().body()!!.seasonEventId, nav.text(R.id.toolbar_title))
        // With scores in only two weeks, index 0 is last week's block.
        nav.findViewById<MatchChartView>(R.id.matches_chart_view).scrollToIndex(0)
        nav.settle("last week") { nav.stats() == listOf("Week ${lastWeek.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}", "00", "01") && nav.rows() == 2 }

        // Tab 2, the season, shows this week's 2-0 in the same way.
        nav.selectTab(2)
        nav.settle("season's week") { nav.stats() == listOf("Week $week", "01", "00") && nav.rows() == 1 }

        // With the backend stopped, switching to the league tab fails its load and shows the error
        // overlay.
        backend.stop()
        nav.selectTab(1)
        nav.settle("error overlay") { nav.findViewById<TextView?>(R.id.generic_error_text)?.isShown == true }
    }

    @Test
    fun scoreRowOpensItsDetailAndDetailRetriesAfterFailure() {
        signUp()
        val controller = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val nav = controller.get()
        listOf(3 to 1, 0 to 2).forEach { (a, b) -> postScore(lastLeague, a, b) }
        nav.click(R.id.navigation_item_matches)
        nav.settle("weeks tab") { nav.findViewById<TabLayout?>(R.id.matches_tab_layout) != null }
        // Leaving and coming back must not bind the list twice.
        controller.pause().stop().restart().resume()
        nav.selectTab(1)
        val chart = nav.findViewById<MatchChartView>(R.id.matches_chart_view)
        // Before a block with scores is picked, the list is empty but the summary card already has
        // a name.
        nav.settle("league chart") { nav.rows() == 0 && nav.stats()[0].isNotEmpty() }
        // Blocks run oldest to newest.
        val leagues = api.getRecentEvent(storedToken()).blockingGet().body()!!.items!!.map { it.id }.reversed()
        val recycler = nav.findViewById<RecyclerView>(R.id.matches_recycler)
        // Records every insertion, so the last one shows where the loaded rows landed.
        val inserted = mutableListOf<Pair<Int, Int>>()
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        chart.scrollToIndex(leagues.indexOf(lastLeague))
        nav.settle("league rows") { recycler.childCount > 0 && nav.rows() == 2 }
        // The loading row is gone, so the rows go in from the top.
        assertEquals(0 to 2, inserted.last())

        // The first row opens the 0-2 score, which the detail screen shows as game 2.
        recycler.getChildAt(0).findViewById<android.view.View>(R.id.match_item_fab).performClick()
        val detail = follow(nav, ScoreDetailActivity::class.java)
        idleUntil("score") { detail.findViewById<AddScoreView>(R.id.add_match_weekend_score).getScoreStart() != null }
        val name = api.getEventById(storedToken(), lastLeague).blockingGet().body()!!.event!!.name!!
        assertEquals(name, detail.text(R.id.add_match_weekend_title))
        assertEquals("Game 2", detail.text(R.id.add_match_weekend_game_title))
        val score = detail.findViewById<AddScoreView>(R.id.add_match_weekend_score)
        assertEquals(listOf(0, 2), listOf(score.getScoreStart(), score.getScoreEnd()))

        // Game 3 does not exist yet: error overlay; once posted, retry loads it.
        val detailController = Robolectric.buildActivity(ScoreDetailActivity::class.java,
            ScoreDetailActivity.newIntent(app, ScoreDetail(name, 3, lastLeague, "3"))).setup()
        val missing = detailController.get()
        fun errorShown() = missing.findViewById<TextView?>(R.id.generic_error_text)?.isShown == true
        idleUntil("error overlay") { errorShown() }
        // The loading indicator must be hidden once the error overlay is up.
        assertFalse("loading shown beside the error", missing.window.decorView.showsProgress())
        // 5-4 becomes the league's third score, so the retry finds game 3.
        postScore(lastLeague, 5, 4)
        missing.click(R.id.generic_error_retry_button)
        val retried = missing.findViewById<AddScoreView>(R.id.add_match_weekend_score)
        idleUntil("retried score") { retried.getScoreStart() == 5 && retried.getScoreEnd() == 4 }
        // The old error does not come back when the screen is left and shown again.
        detailController.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(errorShown())

        try {
            start(ScoreDetailActivity::class.java, Intent(app, ScoreDetailActivity::class.java))
            fail("started without its extra")
        } catch (e: Throwable) {
            // The exception can arrive wrapped by the activity launch, so the whole cause chain is
            // searched for MissingExtraException.
            assertTrue(e.toString(), generateSequence(e) { it.cause }.any { it is MissingExtraException })
        }
    }
}
