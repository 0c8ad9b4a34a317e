/*
 * Root type for the items that the dashboard can show.
 */
package com.talbenor.futfolio.ui.dashboard

sealed class DashboardItem
