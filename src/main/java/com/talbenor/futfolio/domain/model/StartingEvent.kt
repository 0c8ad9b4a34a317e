/*
 * As a data class, its equality compares both times even though endTime is private.
 */
package com.talbenor.futfolio.domain.model

data class StartingEvent(
        val startTime: Long,
        private val endTime: Long
)
