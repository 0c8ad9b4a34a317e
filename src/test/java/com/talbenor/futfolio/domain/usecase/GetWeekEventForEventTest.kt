/*
 * Builds the real pairing use case over reflection proxies of the API and session store, so no
 * network or storage is used. An event that has already started is paired with the active week
 * event. An upcoming or absent event gives no first value, and a missing week event gives no
 * second value. An error from the active-events call reaches the caller.
 */
package com.talbenor.futfolio.domain.usecase

import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import com.talbenor.futfolio.domain.gateway.SessionStore
import com.talbenor.futfolio.domain.model.AuthToken
import com.talbenor.futfolio.domain.model.Event
import com.talbenor.futfolio.domain.model.EventType
import com.talbenor.futfolio.domain.model.EventWithScores
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Date

/** An interface implemented by `answer`, called with each method and its arguments. */
internal fun <T> fake(type: Class<T>, answer: (Method, Array<out Any?>) -> Any?): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m, args ?: emptyArray()) })

/**
 * Times are offsets from now in milliseconds. Every event ends three days from now, and the
 * trailing counts are zero.
 */
internal fun event(id: String, type: EventType, startsInMillis: Long) =
    System.currentTimeMillis().let { Event(id, "name $id", it + startsInMillis, it + 86_400_000L * 3, type, 0, 0, 0) }

/** The real use case over a fake FutfolioApi that knows `events` by id and answers event/active with `active()`. */
internal fun weekEventPairing(events: List<Event>, active: () -> Single<List<Event>>): GetWeekEventForEvent {
    // Every store call except getAuthToken answers null, so the use cases see a fixed token and
    // nothing else.
    val store = fake(SessionStore::class.java) { m, _ -> if (m.name == "getAuthToken") AuthToken("t", "bearer", Date(), "r") else null }
    // getEventById's second argument is the id looked up in events, and first throws on an unknown
    // id. Any other API method throws, so an unexpected call shows up as a failure.
    val api = fake(FutfolioApi::class.java) { m, args ->
        when (m.name) {
            "getEventById" -> Single.just(EventWithScores(events.first { it.id == args[1] }, emptyList()))
            "getActiveEvents" -> active()
            else -> throw UnsupportedOperationException(m.name)
        }
    }
    val refresh = RefreshAuthToken(api, store)
    val logOut = LogOutUser(store, fake(ActiveTeamHolder::class.java) { _, _ -> null })
    return GetWeekEventForEvent(
        GetEventById(api, GetAuthToken(store), refresh, logOut),
        GetActiveWeekEvent(api, GetAuthToken(store), refresh, logOut)
    )
}

class GetWeekEventForEventTest {

    @Test
    fun pairsARunningEventWithTheActiveWeekEvent() {
        val week = event("week", EventType.WEEK, -86_400_000L)
        val running = event("running", EventType.WEEKEND, -60_000L)
        val upcoming = event("upcoming", EventType.WEEKEND, 86_400_000L)
        var active: Single<List<Event>> = Single.just(listOf(running, week))
        // active is read through the lambda on each call, so reassigning it below changes what the
        // active-events call answers.
        val pairing = weekEventPairing(listOf(week, running, upcoming)) { active }
        // The use case is invoked as a function, and the result is reduced to its two ids, with
        // null where a side is missing.
        fun pair(id: String?) = pairing(id).blockingGet().let { listOf(it.first?.id, it.second?.id) }

        assertEquals(listOf("running", "week"), pair("running"))
        assertEquals(listOf(null, "week"), pair("upcoming"))
        assertEquals(listOf(null, "week"), pair(null))

        active = Single.just(listOf(running)) // no active week event: NoValueException
        // The running event is still paired; only the week side is null, not an error.
        assertEquals(listOf("running", null), pair("running"))

        active = Single.error(IOException("offline"))
        // An error that is not a missing value is passed on, not turned into an empty side.
        pairing("running").test().assertError(IOException::class.java)
    }
}
