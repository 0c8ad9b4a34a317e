package com.talbenor.futfolio.di.component

import com.talbenor.futfolio.ui.addmatch.AddMatchViewModel
import com.talbenor.futfolio.ui.addmatch.week.ScoreViewModel
import com.talbenor.futfolio.ui.dashboard.DashboardViewModel
import com.talbenor.futfolio.ui.login.LoginViewModel
import com.talbenor.futfolio.ui.matches.ScoresViewModel
import com.talbenor.futfolio.ui.navigation.NavigationViewModel
import com.talbenor.futfolio.ui.register.RegisterViewModel
import com.talbenor.futfolio.ui.scoredetail.ScoreDetailViewModel
import com.talbenor.futfolio.ui.splash.SplashViewModel

/**
 * Accessor names need not match return types: addMatchDataSource returns ScoreViewModel, navigator
 * returns NavigationViewModel and screenPresenter returns ScoresViewModel.
 */
interface AppComponent {

    fun loginViewModel(): LoginViewModel

    fun registerViewModel(): RegisterViewModel

    fun addMatchViewModel(): AddMatchViewModel

    fun addMatchDataSource(): ScoreViewModel

    fun navigator(): NavigationViewModel

    fun screenPresenter(): ScoresViewModel
    fun dashboardViewModel(): DashboardViewModel
    fun scoreDetailViewModel(): ScoreDetailViewModel

    fun splashViewModel(): SplashViewModel
}
