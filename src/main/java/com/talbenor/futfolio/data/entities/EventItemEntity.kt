/*
 * An event as Gson reads it from the server; any field missing from JSON stays null.
 */
package com.talbenor.futfolio.data.entities

data class EventItemEntity(
        val id: String?,
        val name: String?,
        val start: Long?,
        val end: Long?,
        val type: EventTypeEntity?,
        val console: String?,
        val wins: Int?,
        val draws: Int?,
        val losses: Int?
)
