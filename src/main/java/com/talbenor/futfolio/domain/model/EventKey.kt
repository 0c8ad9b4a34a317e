/*
 * EventBase variant that carries only the inherited id.
 */
package com.talbenor.futfolio.domain.model

class EventKey(
    id: String
) : EventBase(id)
