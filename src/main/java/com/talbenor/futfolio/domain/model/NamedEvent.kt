package com.talbenor.futfolio.domain.model

/**
 * An EventBase with a name and count and total; EventKey carries just the id.
 */
class NamedEvent(
    id: String,
    val name: String,
    val count: Int,
    val total: Int
) : EventBase(id)
