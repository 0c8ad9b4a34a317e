/*
 * Pairs the week or weekend page that is shown with its event, and keeps the other page's event so
 * that toggle can swap them.
 */
package com.talbenor.futfolio.ui.addmatch

import com.talbenor.futfolio.domain.model.Event
import java.io.Serializable

class WeekPageSelection(val page: WeekPage, val event: Event,
                                  private val otherEvent: Event?) : Serializable {

    fun toggle(): WeekPageSelection? {
        val newPage =  when(page) {
            WeekPage.WEEK -> WeekPage.WEEKEND
            WeekPage.WEEKEND -> WeekPage.WEEK
        }

        // Returns null when no other event exists.
        return otherEvent?.let { WeekPageSelection(newPage, it, event) }
    }

    enum class WeekPage(val index: Int) {
        WEEK(0),
        WEEKEND(1);
    }
}
