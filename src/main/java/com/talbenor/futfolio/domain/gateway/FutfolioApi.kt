/*
 * Declares the backend calls, each returning a single-value RxJava Single: login and register
 * yield the AuthToken, refreshTokens replaces it, and the rest read or submit data with it.
 * fetchScores, fetchStandings and fetchMatches page their results by a page index and a page size.
 */
package com.talbenor.futfolio.domain.gateway

import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Credentials
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventWithScores
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.model.UserSummary
import com.talbenor.futfolio.domain.model.WeekScores

import io.reactivex.Single

/**
 * Every authorised call takes the stored, non-null AuthToken.
 */
interface FutfolioApi {
	fun login(credentials: Credentials): Single<AuthToken>

	fun register(registrationForm: RegistrationForm): Single<AuthToken>

	/**
	 * Returns a new AuthToken built from the one passed in.
	 */
	fun refreshTokens(authToken: AuthToken): Single<AuthToken>

	fun fetchScores(authToken: AuthToken, page: Int, size: Int): Single<List<WeekScores>>

	fun getUser(authToken: AuthToken): Single<UserSummary>

	fun getActiveEvents(authToken: AuthToken): Single<List<Event>>

	fun getRecentDashboardEvents(authToken: AuthToken): Single<RecentEvents>

	fun getRecentEvents(authToken: AuthToken): Single<List<Event>>

	/**
	 * Returns the same List<WeekScores> shape as fetchScores, with the same paging arguments.
	 */
	fun fetchStandings(authToken: AuthToken, page: Int, size: Int): Single<List<WeekScores>>

	fun getEventById(authToken: AuthToken, eventId: String): Single<EventWithScores>

	/**
	 * Emits Unit, so the caller learns only whether the submission succeeded.
	 */
	fun submitScore(authToken: AuthToken, score: Score): Single<Unit>

	/**
	 * Fetches one Score2 for the event named by eventId, selected further by nr.
	 */
	fun fetchEventScore(authToken: AuthToken, eventId: String, nr: String): Single<Score2>

	fun fetchMatches(authToken: AuthToken, page: Int, size: Int): Single<List<Score2>>
}
