/*
 * Page number and count, which ScoreQuery uses for paging.
 */
package com.talbenor.futfolio.domain.model

class Pager(
        val page: Int,
        val count: Int
)
