/*
 * Event pairing a chart position index with its loaded ChartModel.
 */
package com.talbenor.futfolio.ui.components

class ChartLoaded(val index: Int, val chartModel: ChartModel) : ChartEvent()
