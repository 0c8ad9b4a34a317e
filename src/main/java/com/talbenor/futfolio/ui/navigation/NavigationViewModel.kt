/*
 * Holds the navigation screen's state: the selected item, a height derived from it, the signed-in
 * user's name and a logout signal. Each is kept in a BehaviorSubject, so a view that subscribes
 * late still gets the latest value. The user name is requested once at construction, and logout is
 * requested on demand. Views read state only through the observe functions, which deliver on the
 * Android main thread and return the subscription for the caller to dispose.
 */
package com.talbenor.futfolio.ui.navigation

import android.content.Context
import androidx.lifecycle.ViewModel
import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.usecase.LogOutUser
import com.talbenor.futfolio.domain.usecase.UserUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import com.util.rx.subscribe.subscribeWithoutError
import timber.log.Timber

class NavigationViewModel(
    private val context: Context,
    private val getUser: UserUseCase,
    private val logOutUser: LogOutUser
) : ViewModel() {

    /**
     * Owns only the use-case subscriptions made here; subscriptions returned by the observe
     * functions are never added to it.
     */
    private val disposables = CompositeDisposable()

    private val futHeightSubject = BehaviorSubject.create<Int>()
    private val startFragmentSubject = BehaviorSubject.create<NavigationItem>()
    private val userNameSubject = BehaviorSubject.create<String>()
    private val logoutSubject = BehaviorSubject.create<Unit>()

    init {
        loadUserName()
    }

    private fun loadUserName() {
        // A failed load is only logged, so userNameSubject stays empty and name observers receive
        // nothing.
        getUser.loadUser()
            .subscribe(Consumer { user -> userNameSubject.onNext(user.username) }, UserNameErrorHandler)
            .addTo(disposables)
    }

    fun selectItem(navigationItem: NavigationItem) {
        val resources = context.resources
        val futHeight = when (navigationItem) {
            // Two thirds of the screen height, with the integer division done first: 1920 px gives
            // 640 * 2 = 1280, and 1000 px gives 333 * 2 = 666.
            DashboardItem -> (resources.displayMetrics.heightPixels / 3) * 2
            is FragmentItem -> resources.displayMetrics.heightPixels -
                    context.resources.getDimensionPixelOffset(R.dimen.bottom_nav_height)
        }

        // Both subjects emit on every call, even when the same item is selected again.
        startFragmentSubject.onNext(navigationItem)
        futHeightSubject.onNext(futHeight)
    }

    fun logOut() {
        // A failure goes only to LogOutErrorHandler, so logout observers never hear of it.
        logOutUser()
            .subscribe(Consumer { logoutSubject.onNext(Unit) }, LogOutErrorHandler)
            .addTo(disposables)
    }

    fun observeFutHeight(fn: (Int) -> Unit) =
        futHeightSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun observeStartFragment(fn: (NavigationItem) -> Unit) =
        startFragmentSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun observeUserName(fn: (String) -> Unit) =
        userNameSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    fun observeLogout(fn: (Unit) -> Unit) =
        logoutSubject.observeOn(AndroidSchedulers.mainThread()).subscribeWithoutError(fn)

    override fun onCleared() {
        // Disposing here stops pending user-name or logout work from pushing into the subjects
        // after the view model is gone.
        disposables.clear()
        super.onCleared()
    }

    private object UserNameErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) =
            Timber.e(t, "failed to get user name")
    }

    private object LogOutErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) =
            Timber.e(t, "failed to log out")
    }
}
