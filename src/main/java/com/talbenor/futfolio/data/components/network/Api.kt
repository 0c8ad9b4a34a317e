/*
 * Retrofit description of the backend's HTTP endpoints, turned into a working client by
 * ApiModule.provideApi. Each call returns an RxJava Single of a Retrofit Response, so non-2xx
 * statuses arrive as a Response to inspect and only transport or conversion failures reach
 * onError. Calls that need a signed-in user take the whole Authorization header value from the
 * caller, and nothing here adds a scheme prefix. Sign-in and registration return AuthTokenEntity,
 * which supplies what later calls put in that header.
 */
package com.talbenor.futfolio.data.components.network

import com.talbenor.futfolio.data.entities.AuthTokenEntity
import com.talbenor.futfolio.data.entities.EventByIdEntity
import com.talbenor.futfolio.data.entities.EventEntity
import com.talbenor.futfolio.data.entities.EventItemEntity
import com.talbenor.futfolio.data.entities.LoginBody
import com.talbenor.futfolio.data.entities.RecentScoresEntity
import com.talbenor.futfolio.data.entities.RefreshBody
import com.talbenor.futfolio.data.entities.RegisterBody
import com.talbenor.futfolio.data.entities.ScoreBody
import com.talbenor.futfolio.data.entities.ScoreEntity
import com.talbenor.futfolio.data.entities.ScoreWeeksEntity
import com.talbenor.futfolio.data.entities.UserEntity

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {

    /**
     * Login, refresh and register send no Authorization header, since they are how a token is
     * first obtained or renewed.
     */
    @POST("user/authenticate")
    fun authenticate(@Body loginBody: LoginBody): Single<Response<AuthTokenEntity>>

    @POST("user/authenticate/refresh")
    fun refreshAuthToken(@Body refreshBody: RefreshBody): Single<Response<AuthTokenEntity>>

    @GET("user/me")
    fun getUser(@Header("Authorization") accessToken: String): Single<Response<UserEntity>>

    @GET("event/active")
    fun getActiveEvents(@Header("Authorization") accessToken: String): Single<Response<List<EventItemEntity>>>

    /**
     * Retrofit substitutes eventId into the path with URL encoding, so reserved characters in the
     * id cannot change the route.
     */
    @GET("event/{eventId}")
    fun getEventById(@Header("Authorization") accessToken: String, @Path("eventId") eventId: String): Single<Response<EventByIdEntity>>

    /**
     * Season and week queries share ScoreWeeksEntity and page through page and pageSize, and
     * ScoreWeeksEntity.hasNextPage tells whether to ask for the following page.
     */
    @GET("score/season")
    fun getSeasonScores(@Header("Authorization") accessToken: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<Response<ScoreWeeksEntity>>

    /**
     * eventId and nr go out as query strings; ScoreEntity.nr is an Int, so callers convert it
     * before calling.
     */
    @GET("score")
    fun getScores(@Header("Authorization") accessToken: String, @Query("eventId") eventId: String, @Query("nr") nr: String): Single<Response<ScoreEntity>>

    @GET("score/recent")
    fun getRecentScores(@Header("Authorization") accessToken: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<Response<RecentScoresEntity>>

    @GET("score/weeks")
    fun getScoreWeeks(@Header("Authorization") accessToken: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<Response<ScoreWeeksEntity>>

    /**
     * Response<Unit> makes UnitConverterFactory close the body unread, so only the status code of
     * the Response matters here.
     */
    @POST("score")
    fun postScore(@Header("Authorization") accessToken: String, @Body scoreBody: ScoreBody): Single<Response<Unit>>

    /**
     * The body is an EventEntity, a wrapper around a list of event items rather than a single
     * event.
     */
    @GET("event/recent")
    fun getRecentEvent(@Header("Authorization") accessToken: String): Single<Response<EventEntity>>

    @POST("user/new")
    fun register(@Body registerBody: RegisterBody): Single<Response<AuthTokenEntity>>

    companion object
}
