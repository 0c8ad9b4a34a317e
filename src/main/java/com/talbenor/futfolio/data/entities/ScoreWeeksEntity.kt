/*
 * A page of scores grouped under string map keys, used by season and week queries.
 */
package com.talbenor.futfolio.data.entities

class ScoreWeeksEntity(
        val seasonEventId: String?,
        val weeks: Map<String, List<ScoreEntity>>?,
        val hasNextPage: Boolean?
)
