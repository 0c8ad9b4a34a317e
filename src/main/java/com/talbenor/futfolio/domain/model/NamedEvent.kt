package com.talbenor.futfolio.domain.model

/**
 * An EventBase with a name and its wins and losses; EventKey carries just the id.
 */
class NamedEvent(
    id: String,
    val name: String,
    val wins: Int,
    val losses: Int
) : EventBase(id)
