/*
 * One page of recent scores; hasNextPage tells whether a further page exists.
 */
package com.talbenor.futfolio.data.entities

class RecentScoresEntity(
        val items: List<ScoreEntity>?,
        val hasNextPage: Boolean?
)
