/*
 * Dashboard item used when there is no recent score to show.
 */
package com.talbenor.futfolio.ui.dashboard

object EmptyState : DashboardItem()
