/*
 * Feeds the event mapper a list shaped like the recent-events answer and checks how it is split.
 * The league that starts later becomes the starting event. The running and finished weekend
 * leagues become the pages, oldest first. Season events are dropped, and timestamps in seconds
 * come out in milliseconds.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.EventEntity
import com.talbenor.futfolio.data.entities.EventItemEntity
import com.talbenor.futfolio.data.entities.EventTypeEntity
import com.talbenor.futfolio.domain.model.EventKey
import com.talbenor.futfolio.domain.model.NamedEvent
import com.talbenor.futfolio.domain.model.StartingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EventMapperTest {

    /**
     * Epoch seconds, the unit the entities carry; the expected values multiply these by 1000.
     */
    private val now = System.currentTimeMillis() / 1000
    private val day = 86_400L
    /**
     * Every item carries the same trailing numbers, which is why the finished league maps below to
     * 2 wins and 3 losses.
     */
    private fun item(id: String, start: Long, end: Long, type: EventTypeEntity = EventTypeEntity.WeekendLeague) =
        EventItemEntity(id, "name $id", start, end, type, "PS4", 2, 1, 3)

    @Test
    fun recentLeaguesSplitIntoStartingRunningAndFinishedWithTimesInMillis() {
        // As event/recent gives them: newest first, times in epoch seconds.
        val items = listOf(
            item("next", now + 6 * day, now + 9 * day),
            item("running", now - day, now + 2 * day),
            item("season", now - day, now + 2 * day, EventTypeEntity.Season),
            item("finished", now - 8 * day, now - 5 * day)
        )
        val recent = EventMapper(ScoreMapper()).transform(EventEntity(items))

        // The league six days ahead, in milliseconds. With now = 1,700,000,000 s, the start is
        // 1,700,518,400,000.
        assertEquals(StartingEvent((now + 6 * day) * 1000, (now + 9 * day) * 1000), recent.startingEvent)
        // Oldest first, so the pager ends with the running league; season events are left out.
        assertEquals(listOf("finished", "running"), recent.recentEvents.map { it.id })
        val finished = recent.recentEvents[0] as NamedEvent
        assertEquals(listOf("name finished", 2, 3), listOf(finished.name, finished.wins, finished.losses))
        // The running league comes through as an EventKey, not as a NamedEvent with totals.
        assertTrue(recent.recentEvents[1] is EventKey)

        // A null item list maps to no starting event and no pages, not to an error.
        val none = EventMapper(ScoreMapper()).transform(EventEntity(null))
        assertNull(none.startingEvent)
        assertTrue(none.recentEvents.isEmpty())

        // last() is the finished league, so this list keeps the input's newest-first order; its
        // times are checked in milliseconds.
        val event = EventMapper(ScoreMapper()).transformRecent(EventEntity(items)).last()
        assertEquals((now - 8 * day) * 1000, event.startTime)
        assertEquals((now - 5 * day) * 1000, event.endTime)
    }
}
