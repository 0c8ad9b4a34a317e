/*
 * One week's tallies and Score2 list, produced by ScoreMapper.transformScoreWeeks.
 */
package com.talbenor.futfolio.domain.model

class WeekScores(
        val weekNumber: String,
        val seasonEventId: String,
        val wins: Int,
        val losses: Int,
        val draws: Int,

        val scores: List<Score2>
)
