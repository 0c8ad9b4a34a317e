/*
 * Pins how the server's token answer becomes the domain token. The token type is prefixed to the
 * access token, and the lifetime in seconds becomes an absolute expiry date. Any missing or
 * unparseable field is rejected with IllegalArgumentException.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.AuthTokenEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class AuthTokenMapperTest {

    private val mapper = AuthTokenMapper()

    @Test
    fun mapsTokenWithBearerPrefixAndAbsoluteExpiry() {
        val before = System.currentTimeMillis()
        val token = mapper.transform(AuthTokenEntity("abc", "Bearer", "3600", "ref"))
        val after = System.currentTimeMillis()
        assertEquals("Bearer abc", token.accessToken)
        assertEquals("ref", token.refreshToken)
        // The expiry is taken from the clock during transform, so it must lie between the two
        // readings plus 3600 s, that is 3,600,000 ms.
        assertTrue(token.expiresOn.time in before + 3_600_000..after + 3_600_000)
    }

    @Test
    fun missingOrBadFieldThrows() {
        listOf(
            AuthTokenEntity(null, "Bearer", "3600", "ref"),
            AuthTokenEntity("abc", null, "3600", "ref"),
            AuthTokenEntity("abc", "Bearer", null, "ref"),
            AuthTokenEntity("abc", "Bearer", "soon", "ref"),
            AuthTokenEntity("abc", "Bearer", "3600", null)
        ).forEachIndexed { i, entity ->
            try {
                // Each entity breaks exactly one field, and the index in the failure message names
                // which one was accepted.
                mapper.transform(entity)
                fail("entity $i was mapped")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
