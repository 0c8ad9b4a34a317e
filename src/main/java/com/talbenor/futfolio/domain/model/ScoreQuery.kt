/*
 * Score request made of a week number, a WEEK or ALL scope, and paging.
 */
package com.talbenor.futfolio.domain.model

class ScoreQuery(
        val weekNumber: String,
        val type: QueryType,
        val pagerModel: Pager
) {
    enum class QueryType {
        WEEK, ALL
    }
}
