/*
 * Plain holder for one loaded score's ids and its start and end values.
 */
package com.talbenor.futfolio.ui.scoredetail

class ScoreDetailModel(
        val eventId: String,
        val nr: String,
        val scoreStart: Int,
        val scoreEnd: Int
)
