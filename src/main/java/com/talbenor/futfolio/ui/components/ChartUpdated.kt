package com.talbenor.futfolio.ui.components

/**
 * chartModel is private, so receivers can read only index and centered.
 */
class ChartUpdated(val index: Int, val centered: Boolean, private val chartModel: ChartModel) : ChartEvent()
