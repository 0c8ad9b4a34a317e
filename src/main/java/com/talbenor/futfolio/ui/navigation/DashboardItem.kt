/*
 * A single navigation item of kind 0, the dashboard, matched by identity wherever it is selected.
 */
package com.talbenor.futfolio.ui.navigation

object DashboardItem : NavigationItem(0) {
}
