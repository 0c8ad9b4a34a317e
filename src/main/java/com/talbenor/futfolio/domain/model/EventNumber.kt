/*
 * Pairs an event id with nr, both kept as strings.
 */
package com.talbenor.futfolio.domain.model

class EventNumber(
        val eventId: String,
        val nr: String
)
