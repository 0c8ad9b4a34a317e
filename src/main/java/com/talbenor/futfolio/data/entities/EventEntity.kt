/*
 * Wraps the event list returned by Api.getRecentEvent; items may be null.
 */
package com.talbenor.futfolio.data.entities

data class EventEntity(
        val items: List<EventItemEntity>?
)
