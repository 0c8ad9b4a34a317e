package com.talbenor.futfolio.domain.model

/**
 * Base class for recent event models.
 */
sealed class EventBase(id: String) : Identifiable(id)
