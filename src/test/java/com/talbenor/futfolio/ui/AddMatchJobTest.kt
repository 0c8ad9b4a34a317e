package com.talbenor.futfolio.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.talbenor.futfolio.AppTestBase
import com.talbenor.futfolio.R
import com.talbenor.futfolio.ui.addmatch.AddMatchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AddMatchJobTest : AppTestBase() {

    /**
     * Gives null when the view is not in the current layout, so idleUntil keeps waiting instead of
     * crashing while a page loads.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Searches the whole view tree, because the error text sits somewhere under the decor view,
     * not at a known id.
     */
    private fun View.hasText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })

    /**
     * Reads the scores straight from the backend, so assertions see what was stored, not what the
     * screen shows.
     */
    private fun scoresIn(eventId: String) = api.getEventById(storedToken(), eventId).blockingGet().body()!!.scores!!

    /** The bottom-bar fab opens the week page, a typed score is posted and the screen closes. */
    @Test
    fun addsAWeekMatchFromTheFab() {
        val navigation = signUp()
        val seasonId = activeEventId("Season")
        // One earlier result makes the next game on the week page number 2.
        postScore(seasonId, 1, 0)
        navigation.click(R.id.fab_button)
        val addMatch = follow(navigation, AddMatchActivity::class.java)
        idleUntil("the week page") { addMatch.text(R.id.add_match_week_game_title) == "Game 2" }
        // The week event is the only one: no other page to switch to.
        assertEquals(View.GONE, addMatch.findViewById<View>(R.id.add_match_week_switch).visibility)

        addMatch.type(R.id.add_score_edit_text_start, "3")
        addMatch.type(R.id.add_score_edit_text_end, "1")
        addMatch.click(R.id.add_match_week_fab)

        idleUntil("the activity to finish") { addMatch.isFinishing }
        // Picks the score numbered 2, the game the page offered, so the seeded score does not
        // match.
        val posted = scoresIn(seasonId).first { it.nr == 2 }
        assertEquals(listOf(3, 1), listOf(posted.scoreUser, posted.scoreOpponent))
    }

    /** A running league opens the weekend page; empty scores are refused; a failed post shows the error. */
    @Test
    fun weekendPageValidatesTogglesAndReportsFailure() {
        signUp()
        val leagueId = activeEventId("WeekendLeague")
        // The screen is opened with the league id in its intent rather than from the fab.
        val addMatch = start(AddMatchActivity::class.java, AddMatchActivity.createIntent(app, leagueId))
        val leagueName = api.getEventById(storedToken(), leagueId).blockingGet().body()!!.event!!.name
        idleUntil("the weekend page") { addMatch.text(R.id.add_match_weekend_game_title) == "Game 1" }
        assertEquals(leagueName, addMatch.text(R.id.add_match_weekend_title))

        addMatch.type(R.id.add_score_edit_text_start, "2")
        addMatch.click(R.id.add_match_weekend_fab)
        idleUntil("the empty-score error") {
            // Only the empty end field is flagged.
            addMatch.findViewById<EditText>(R.id.add_score_edit_text_end).error?.toString() == "Enter a score"
        }
        assertEquals(null, addMatch.findViewById<EditText>(R.id.add_score_edit_text_start).error)
        // The filled start field has no error, and nothing was stored.
        assertEquals(0, scoresIn(leagueId).size)

        addMatch.type(R.id.add_score_edit_text_end, "2")
        backend.stop()
        addMatch.click(R.id.add_match_weekend_fab)
        val error = app.getString(R.string.generic_error_second_line)
        idleUntil("the failure snackbar") { addMatch.window.decorView.hasText(error) }
        // A failed post leaves the screen open.
        assertFalse(addMatch.isFinishing)

        // Toggling the weekend switch moves to the week page, which offers game 1 for this new
        // user.
        addMatch.findViewById<Switch>(R.id.add_match_weekend_switch).toggle()
        idleUntil("the week page") { addMatch.text(R.id.add_match_week_game_title) == "Game 1" }
    }
}
