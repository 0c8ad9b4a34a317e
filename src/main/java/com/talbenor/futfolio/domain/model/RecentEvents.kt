/*
 * An optional StartingEvent plus a list of EventBase items, such as EventKey or NamedEvent.
 */
package com.talbenor.futfolio.domain.model

class RecentEvents(
        val startingEvent: StartingEvent?,
        val recentEvents: List<EventBase>
)
