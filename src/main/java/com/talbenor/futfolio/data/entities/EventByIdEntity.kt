/*
 * Gson shape of one event together with its scores; both fields may be absent.
 */
package com.talbenor.futfolio.data.entities

class EventByIdEntity(
        val event: EventItemEntity?,
        val scores: List<ScoreEntity>?
)
