/*
 * Turns event payloads from the backend into domain event models. transform(EventEntity) keeps
 * only weekend leagues and splits them at the current second into one upcoming StartingEvent and a
 * list of started events. The other entry points map every item, whatever its type, to a full
 * Event. transform(EventByIdEntity) also maps the event's scores through the injected ScoreMapper.
 * Missing required fields throw IllegalArgumentException rather than being skipped.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.EventByIdEntity
import com.talbenor.futfolio.data.entities.EventEntity
import com.talbenor.futfolio.data.entities.EventItemEntity
import com.talbenor.futfolio.data.entities.EventTypeEntity
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventBase
import com.talbenor.futfolio.domain.model.EventKey
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.model.EventWithScores
import com.talbenor.futfolio.domain.model.NamedEvent
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.model.StartingEvent
import java.util.concurrent.TimeUnit

class EventMapper(private val scoreMapper: ScoreMapper) {

    /**
     * Backend start and end values are compared in seconds, so now is reduced to seconds before
     * any comparison.
     */
    fun transform(eventEntities: EventEntity): RecentEvents {
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        // Season items are dropped here. If items is null, weekendLeagues stays null, which later
        // yields no starting event and an empty recent list instead of an error.
        val weekendLeagues = eventEntities.items
            ?.filter {
                it.type == EventTypeEntity.WeekendLeague
            }

        // startingEvent is the first item, in list order, whose start lies after now, or null if
        // there is none. recentEvents holds the remaining items reversed, so the last started item
        // in the list comes first. An item with a null start throws in either filter.
        return RecentEvents(
            startingEvent = weekendLeagues
                ?.filter {
                    (it.start ?: throw IllegalArgumentException("recentEvent.start")) > now
                }
                ?.mapNotNull { transformStartingEvent(it) }
                ?.firstOrNull(),
            recentEvents = weekendLeagues
                ?.filter {
                    (it.start ?: throw IllegalArgumentException("recentEvent.start")) <= now
                }
                ?.mapNotNull { transformItem(now, it) }
                ?.reversed()
                ?: emptyList()
        )
    }

    /**
     * Seconds are converted to milliseconds, so start 1700 becomes startTime 1,700,000.
     */
    private fun transformStartingEvent(entity: EventItemEntity) =
        StartingEvent(
            startTime = TimeUnit.SECONDS.toMillis(entity.start ?: throw IllegalArgumentException("recentEvent.start")),
            endTime = TimeUnit.SECONDS.toMillis(entity.end ?: throw IllegalArgumentException("recentEvent.end"))
        )

    // An event that is not running at the given time carries its results; a running one only its id.
    private fun transformItem(now: Long, entity: EventItemEntity): EventBase {
        val start = entity.start ?: throw IllegalArgumentException("recentEvent.start")
        val end = entity.end ?: throw IllegalArgumentException("recentEvent.end")
        // Items reaching here from transform already have start <= now, so only end decides. With
        // now=1000 and start=900, end=950 gives a NamedEvent, while end=1200 gives an EventKey.
        return if (start > now || end < now) {
            NamedEvent(
                id = entity.id ?: throw IllegalArgumentException("entity.id"),
                name = entity.name ?: throw IllegalArgumentException("entity.name"),
                wins = entity.wins ?: throw IllegalArgumentException("recentEvent.wins"),
                losses = entity.losses ?: throw IllegalArgumentException("recentEvent.losses")
            )
        } else {
            EventKey(
                id = entity.id ?: throw IllegalArgumentException("entity.id")
            )
        }
    }

    /**
     * Unlike transform(EventEntity), a null items list throws here, and every item is kept
     * regardless of type.
     */
    fun transformRecent(events: EventEntity): List<Event> = (
        events.items
        ?: throw IllegalArgumentException("events.items")
    ).mapNotNull(::transformItem)

    /**
     * The function reference resolves to the one-argument transformItem, so every item becomes a
     * full Event.
     */
    fun transform(events: List<EventItemEntity>) = events.mapNotNull(::transformItem)

    /**
     * All eight fields are required, and times are converted from seconds to milliseconds. The
     * first null field encountered aborts mapping of the whole list.
     */
    private fun transformItem(entity: EventItemEntity) = Event(
        id = entity.id ?: throw IllegalArgumentException("event.id"),
        name = entity.name ?: throw IllegalArgumentException("event.name"),
        startTime = TimeUnit.SECONDS.toMillis(entity.start ?: throw IllegalArgumentException("event.start")),
        endTime = TimeUnit.SECONDS.toMillis(entity.end ?: throw IllegalArgumentException("event.end")),
        type = transformType(entity.type ?: throw IllegalArgumentException("event.type")),
        wins = entity.wins ?: throw IllegalArgumentException("event.wins"),
        draws = entity.draws ?: throw IllegalArgumentException("event.draws"),
        losses = entity.losses ?: throw IllegalArgumentException("event.losses")
    )

    /**
     * Because this when is used as an expression, adding a constant to EventTypeEntity stops
     * compilation until it is mapped here.
     */
    private fun transformType(entity: EventTypeEntity) = when (entity) {
        EventTypeEntity.Season -> EventType.WEEK
        EventTypeEntity.WeekendLeague -> EventType.WEEKEND
    }

    /**
     * A missing event or a missing scores list throws. Each score goes through
     * ScoreMapper.transform in order.
     */
    fun transform(eventById: EventByIdEntity) = EventWithScores(
        event = requireNotNull(
            transformItem(
                eventById.event
                ?: throw IllegalArgumentException("eventById.event")
            )
        ),
        scores = eventById.scores
            ?.mapNotNull(scoreMapper::transform)
            ?: throw IllegalArgumentException("eventById.scores")
    )
}
