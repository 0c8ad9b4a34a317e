/*
 * Fetches the recent dashboard events with the stored auth token, and routes an unauthorized
 * response through token refresh or log out.
 */
package com.talbenor.futfolio.domain.usecase

import com.util.rx.source.ObservableSupplier
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.handler.retryOnUnauthorized
import io.reactivex.Single

class GetRecentDashboardEvents(
    private val apiRepository: FutfolioApi,
    private val getAuthToken: GetAuthToken,
    private val refreshAuthToken: RefreshAuthToken,
    private val logOutUser: LogOutUser
) : ObservableSupplier<RecentEvents>() {
    override fun invoke(): Single<RecentEvents> {
        // The token is read only when the returned Single is subscribed, not when invoke is
        // called.
        return getAuthToken()
            .flatMap(apiRepository::getRecentDashboardEvents)
            .retryOnUnauthorized(refreshAuthToken, logOutUser)
    }
}
