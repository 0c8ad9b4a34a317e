package com.talbenor.futfolio.ui.components

/**
 * chartModel is private, so receivers can read only index and enabled.
 */
class ChartUpdated(val index: Int, val enabled: Boolean, private val chartModel: ChartModel) : ChartEvent()
