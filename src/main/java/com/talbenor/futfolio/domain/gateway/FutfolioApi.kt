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

import io.reactivex.l

/**
 * Every call takes a nullable AuthToken except updateSettings, which requires a non-null one.
 */
interface FutfolioApi {
	fun register(credentials: Credentials): l<AuthToken>

	fun login(registrationForm: RegistrationForm): l<AuthToken>

	/**
	 * Returns a new AuthToken built from the one passed in, which may be null.
	 */
	fun refreshTokens(authToken: AuthToken?): l<AuthToken>

	/**
	 * page and size choose one slice of results; fetchStandings and fetchMatches take them the
	 * same way.
	 */
	fun fetchScores(authToken: AuthToken?, page: Int, size: Int): l<List<WeekScores>>

	fun fetchActiveTeam(authToken: AuthToken?): l<UserSummary>

	fun fetchFavourites(authToken: AuthToken?): l<List<Event>>

	fun fetchLeague(authToken: AuthToken?): l<RecentEvents>

	fun fetchTeams(authToken: AuthToken?): l<List<Event>>

	fun fetchStandings(authToken: AuthToken?, page: Int, size: Int): l<List<WeekScores>>

	fun fetchTeamByName(authToken: AuthToken?, teamName: String?): l<EventWithScores>

	fun updateSettings(authToken: AuthToken, score: Score): l<Unit>

	fun fetchMatchup(authToken: AuthToken?, opponent: String?, me: String?): l<Score2>

	fun fetchMatches(authToken: AuthToken?, page: Int, size: Int): l<List<Score2>>
}
