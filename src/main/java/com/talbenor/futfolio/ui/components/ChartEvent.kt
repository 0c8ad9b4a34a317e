/*
 * Sealed base for chart events, each carrying a chart position index.
 */
package com.talbenor.futfolio.ui.components

sealed class ChartEvent
