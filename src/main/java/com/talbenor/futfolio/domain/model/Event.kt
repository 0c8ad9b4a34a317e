package com.talbenor.futfolio.domain.model

import java.io.Serializable

open class Event(
        id: String,
        val name: String,
        val startTime: Long,
        val endTime: Long,
        val type: EventType,
        val scoreA: Int,
        val scoreB: Int,
        val scoreC: Int
) : Identifiable(id), Serializable {

    /**
     * Recomputed on every read. For example, scores 2, 3 and 1 give 6.
     */
    val totalScore
        get() = scoreA + scoreB + scoreC

}
