/*
 * Copies all eight fields of a given Event and adds a list of Score2 results.
 */
package com.talbenor.futfolio.domain.model

class EventWithScores(
        event: Event,
        val scores: List<Score2>
) : Event(
        event.id,
        event.name,
        event.startTime,
        event.endTime,
        event.type,
        event.wins,
        event.draws,
        event.losses
)
