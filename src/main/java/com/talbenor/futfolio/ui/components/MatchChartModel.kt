/*
 * Pairs a list of chart entries with a list of integer colors.
 */
package com.talbenor.futfolio.ui.components

data class MatchChartModel(val charts: List<ChartModel>, val colors: List<Int>)
