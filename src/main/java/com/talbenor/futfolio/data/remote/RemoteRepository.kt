package com.talbenor.futfolio.data.remote

import com.talbenor.futfolio.data.components.network.Api
import com.talbenor.futfolio.data.entities.AuthTokenEntity
import com.talbenor.futfolio.data.entities.EventByIdEntity
import com.talbenor.futfolio.data.entities.EventEntity
import com.talbenor.futfolio.data.entities.EventItemEntity
import com.talbenor.futfolio.data.entities.RecentScoresEntity
import com.talbenor.futfolio.data.entities.ScoreEntity
import com.talbenor.futfolio.data.entities.ScoreWeeksEntity
import com.talbenor.futfolio.data.entities.UserEntity
import com.talbenor.futfolio.data.entities.mapper.AuthTokenMapper
import com.talbenor.futfolio.data.entities.mapper.CredentialsMapper
import com.talbenor.futfolio.data.entities.mapper.EventMapper
import com.talbenor.futfolio.data.entities.mapper.RefreshMapper
import com.talbenor.futfolio.data.entities.mapper.ResponseMapper
import com.talbenor.futfolio.data.entities.mapper.ScoreMapper
import com.talbenor.futfolio.data.entities.mapper.UserMapper
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Credentials
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.dto.FullEvent
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.dto.ScoreInput
import com.talbenor.futfolio.domain.dto.User
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import io.reactivex.l

/**
 * Gateway backed by the remote api: every response is first unwrapped by [ResponseMapper]
 * and then mapped to its domain object.
 */
class RemoteRepository(
    private val api: Api,
    private val responseMapper: ResponseMapper,
    private val userMapper: UserMapper,
    private val authTokenMapper: AuthTokenMapper,
    private val credentialsMapper: CredentialsMapper,
    private val refreshMapper: RefreshMapper,
    private val eventMapper: EventMapper,
    private val scoreMapper: ScoreMapper
) : FutfolioApi {
    /**
     * Each "as" cast here throws ClassCastException when the unwrapped body has another type.
     */
    override fun login(user: RegistrationForm): l<AuthToken> {
        return api.register(
            userMapper.transform(user)
        ).a(io.reactivex.h.a_2.a()).b { responseMapper.transform(it) as AuthTokenEntity }.b(authTokenMapper::transform)
    }

    override fun register(credentials: Credentials): l<AuthToken> {
        return api.login(
            credentialsMapper.transform(credentials)
        ).a(io.reactivex.h.a_2.a()).b { responseMapper.transform(it) as AuthTokenEntity }.b(authTokenMapper::transform)
    }

    override fun refreshTokens(authToken: AuthToken): l<AuthToken> {
        return api.refresh(
            refreshMapper.transform(authToken)
        ).a(io.reactivex.h.a_2.a()).b { responseMapper.transform(it) as AuthTokenEntity }.b(authTokenMapper::transform)
    }

    /**
     * Every authorised call passes the raw accessToken; the refresh call is the only one that
     * sends the whole token through refreshMapper.
     */
    override fun fetchActiveTeam(authToken: AuthToken): l<User> {
        return api.getUser(
            authToken.accessToken
        ).a(io.reactivex.h.a_2.a()).b { responseMapper.transform(it) as UserEntity }.b(userMapper::transform)
    }

    /**
     * The parameter is an event id and goes to getEventById unchanged; the response is cast to
     * EventByIdEntity and mapped into a FullEvent.
     */
    override fun fetchTeamByName(authToken: AuthToken, eventId: String): l<FullEvent> {
        return api.getEventById(
            authToken.accessToken, eventId
        ).a(io.reactivex.h.a_2.a()).b { responseMapper.transform(it) as EventByIdEntity }.b(eventMapper::transform)
    }

    /**
     * This shares the getRecentEvents call with fetchTeams, but maps the whole entity into one
     * RecentEvents instead of a list.
     */
    override fun fetchLeague(authToken: AuthToken): l<RecentEvents> {
        return api.getRecentEvents(authToken.accessToken)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as EventEntity }.b(eventMapper::transform)
    }

    /**
     * Same request as fetchLeague; only transformRecent differs, so changes to the request affect
     * both methods.
     */
    override fun fetchTeams(authToken: AuthToken): l<List<Event>> {
        return api.getRecentEvents(authToken.accessToken)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as EventEntity }
            .b(eventMapper::transformRecent)
    }

    override fun fetchFavourites(authToken: AuthToken): l<List<Event>> {
        return api.getActiveEvents(authToken.accessToken).a(io.reactivex.h.a_2.a()).b {
            // Generics are erased, so this cast checks only that the value is a List; a wrong
            // element type surfaces later, when the mapper reads the items.
            responseMapper.transform(it) as List<EventItemEntity>
        }.b(eventMapper::transform)
    }

    /**
     * No entity is read back: the body goes through transformEmpty and the stream carries Unit.
     */
    override fun updateSettings(authToken: AuthToken, score: ScoreInput): l<Unit> {
        return api.setScore(authToken.accessToken, scoreMapper.transform(score)).a(io.reactivex.h.a_2.a()).b {
            responseMapper.transformEmpty(it)
        }
    }

    /**
     * eventId and nr are sent as strings without validation.
     */
    override fun fetchMatchup(authToken: AuthToken, eventId: String, nr: String): l<Score> {
        return api.getScore(authToken.accessToken, eventId, nr)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as ScoreEntity }
            .b(scoreMapper::transform)
    }

    /**
     * page and size are passed through unchanged; fetchStandings maps its response the same way,
     * through transformScoreWeeks.
     */
    override fun fetchScores(authToken: AuthToken, page: Int, size: Int): l<List<WeekScores>> {
        return api.getScoreWeeks(authToken.accessToken, page, size)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as ScoreWeeksEntity }
            .b { scoreMapper.transformScoreWeeks(it) }
    }

    override fun fetchStandings(
        authToken: AuthToken,
        page: Int,
        size: Int
    ): l<List<WeekScores>> {
        return api.getScoreSeason(authToken.accessToken, page, size)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as ScoreWeeksEntity }
            .b { scoreMapper.transformScoreWeeks(it) }
    }

    override fun fetchMatches(authToken: AuthToken, page: Int, size: Int): l<List<Score>> {
        return api.getRecentScores(authToken.accessToken, page, size)
            .a(io.reactivex.h.a_2.a())
            .b { responseMapper.transform(it) as RecentScoresEntity }
            .b{scoreMapper.transformRecentScores(it)}
    }
}
