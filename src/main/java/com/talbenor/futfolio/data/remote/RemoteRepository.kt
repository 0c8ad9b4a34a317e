/*
 * Implements the FutfolioApi gateway on top of Api. Each method converts any domain arguments with
 * a mapper, makes one Api call, subscribes on the io scheduler, unwraps the reply with
 * ResponseMapper and converts the result into a domain type. The AuthToken returned by register,
 * login or refreshTokens is what the other methods take. Most of them send only its accessToken.
 * The class keeps no mutable state of its own.
 */
package com.talbenor.futfolio.data.remote

import com.talbenor.futfolio.data.components.network.Api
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
import com.talbenor.futfolio.domain.model.EventWithScores
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.model.Score
import com.talbenor.futfolio.domain.model.Score2
import com.talbenor.futfolio.domain.model.UserSummary
import com.talbenor.futfolio.domain.model.WeekScores
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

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
     * The form passes through userMapper.transform before it is sent. getUser reuses the same
     * mapper in the opposite direction, from the reply to a UserSummary.
     */
    override fun register(user: RegistrationForm): Single<AuthToken> {
        // subscribeOn moves the subscription, and so the request, onto Schedulers.io(). No
        // observeOn is applied, so callers that touch the UI must switch threads themselves.
        return api.register(
            userMapper.transform(user)
        ).subscribeOn(Schedulers.io()).map { responseMapper.transform(it) }.map(authTokenMapper::transform)
    }

    override fun login(credentials: Credentials): Single<AuthToken> {
        // If responseMapper.transform throws while unwrapping, RxJava's map turns the exception
        // into an onError on the returned Single. authTokenMapper then never runs.
        return api.authenticate(
            credentialsMapper.transform(credentials)
        ).subscribeOn(Schedulers.io()).map { responseMapper.transform(it) }.map(authTokenMapper::transform)
    }

    override fun refreshTokens(authToken: AuthToken): Single<AuthToken> {
        // Unlike the other authenticated calls, this one hands the whole AuthToken to
        // refreshMapper rather than only its accessToken.
        return api.refreshAuthToken(
            refreshMapper.transform(authToken)
        ).subscribeOn(Schedulers.io()).map { responseMapper.transform(it) }.map(authTokenMapper::transform)
    }

    override fun getUser(authToken: AuthToken): Single<UserSummary> {
        // Only the accessToken string is sent. The unwrapped reply goes through the
        // userMapper.transform overload that yields a UserSummary.
        return api.getUser(
            authToken.accessToken
        ).subscribeOn(Schedulers.io()).map { responseMapper.transform(it) }.map(userMapper::transform)
    }

    /**
     * The parameter is an event id and goes to getEventById unchanged; the unwrapped response is
     * mapped into an EventWithScores.
     */
    override fun getEventById(authToken: AuthToken, eventId: String): Single<EventWithScores> {
        return api.getEventById(
            authToken.accessToken, eventId
        ).subscribeOn(Schedulers.io()).map { responseMapper.transform(it) }.map(eventMapper::transform)
    }

    /**
     * This shares the getRecentEvent call with getRecentEvents, but maps the whole entity into one
     * RecentEvents instead of a list.
     */
    override fun getRecentDashboardEvents(authToken: AuthToken): Single<RecentEvents> {
        return api.getRecentEvent(authToken.accessToken)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }.map(eventMapper::transform)
    }

    /**
     * Same request as getRecentDashboardEvents; only transformRecent differs, so changes to the request affect
     * both methods.
     */
    override fun getRecentEvents(authToken: AuthToken): Single<List<Event>> {
        return api.getRecentEvent(authToken.accessToken)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }
            .map(eventMapper::transformRecent)
    }

    override fun getActiveEvents(authToken: AuthToken): Single<List<Event>> {
        // The unwrapped entity is turned into a List<Event> by an eventMapper.transform overload.
        // It is not transformRecent, which getRecentEvents uses.
        return api.getActiveEvents(authToken.accessToken).subscribeOn(Schedulers.io()).map {
            responseMapper.transform(it)
        }.map(eventMapper::transform)
    }

    override fun submitScore(authToken: AuthToken, score: Score): Single<Unit> {
        // The Score is mapped into the request body. transformEmpty then turns the reply into
        // Unit, so success carries no data and only an error signals failure.
        return api.postScore(authToken.accessToken, scoreMapper.transform(score)).subscribeOn(Schedulers.io()).map {
            responseMapper.transformEmpty(it)
        }
    }

    override fun fetchEventScore(authToken: AuthToken, eventId: String, nr: String): Single<Score2> {
        // eventId and nr are forwarded to getScores unchanged. The reply is mapped into a single
        // Score2.
        return api.getScores(authToken.accessToken, eventId, nr)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }
            .map(scoreMapper::transform)
    }

    override fun fetchScores(authToken: AuthToken, page: Int, size: Int): Single<List<WeekScores>> {
        // page and size go to the request as given, with no range check here.
        return api.getScoreWeeks(authToken.accessToken, page, size)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }
            .map { scoreMapper.transformScoreWeeks(it) }
    }

    override fun fetchStandings(
        authToken: AuthToken,
        page: Int,
        size: Int
    ): Single<List<WeekScores>> {
        // The request goes to getSeasonScores rather than getScoreWeeks. The same
        // transformScoreWeeks mapping as fetchScores is applied, so both methods return
        // List<WeekScores>.
        return api.getSeasonScores(authToken.accessToken, page, size)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }
            .map { scoreMapper.transformScoreWeeks(it) }
    }

    override fun fetchMatches(authToken: AuthToken, page: Int, size: Int): Single<List<Score2>> {
        // The paged reply is converted by transformRecentScores into a List<Score2>, the same
        // element type that fetchEventScore returns singly.
        return api.getRecentScores(authToken.accessToken, page, size)
            .subscribeOn(Schedulers.io())
            .map { responseMapper.transform(it) }
            .map {scoreMapper.transformRecentScores(it)}
    }
}
