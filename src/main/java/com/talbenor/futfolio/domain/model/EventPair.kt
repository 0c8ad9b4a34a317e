/*
 * Holds two events, either of which may be null.
 */
package com.talbenor.futfolio.domain.model

class EventPair(val first: Event?, val second: Event?)
