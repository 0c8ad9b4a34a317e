/*
 * Dependency-injection component exposing nine provision methods, one per screen view model, each
 * taking no arguments. InjectApp builds an implementation and stores it in AppComponentHolder,
 * from which view models can be fetched.
 */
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

interface AppComponent {

    /**
     * Adding a view model means adding a method here for the implementing component to fulfil.
     */
    fun loginViewModel(): LoginViewModel

    fun registerViewModel(): RegisterViewModel

    fun addMatchViewModel(): AddMatchViewModel

    fun scoreViewModel(): ScoreViewModel

    fun navigationViewModel(): NavigationViewModel

    fun scoresViewModel(): ScoresViewModel
    fun dashboardViewModel(): DashboardViewModel
    fun scoreDetailViewModel(): ScoreDetailViewModel

    fun splashViewModel(): SplashViewModel
}
