package com.talbenor.futfolio.domain.model

import java.io.Serializable

open class Event(
        id: String,
        val name: String,
        val startTime: Long,
        val endTime: Long,
        val type: EventType,
        val wins: Int,
        val draws: Int,
        val losses: Int
) : Identifiable(id), Serializable {

    /**
     * Recomputed on every read. For example, 2 wins, 3 draws and 1 loss give 6.
     */
    val gamesPlayed
        get() = wins + draws + losses

}
