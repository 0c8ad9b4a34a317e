/*
 * Converts an AuthTokenEntity into a domain AuthToken, rejecting each missing field with an
 * IllegalArgumentException named after it and turning the relative expires_in seconds into an
 * absolute expiry Date.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.AuthTokenEntity
import com.talbenor.futfolio.domain.model.AuthToken
import java.util.Date
import java.util.concurrent.TimeUnit

class AuthTokenMapper {
    /**
     * The access token is stored with a "Bearer " prefix. Expiry is taken from the device clock at
     * mapping time: expires_in "3600" gives now plus 3,600,000 ms. A non-numeric value throws the
     * same way as a missing one.
     */
    fun transform(entity: AuthTokenEntity) = AuthToken(
        accessToken = "Bearer ${entity.access_token ?: throw IllegalArgumentException("accessToken")}",
        tokenType = entity.token_type ?: throw IllegalArgumentException("tokenType"),
        expiresOn = Date(
            System.currentTimeMillis() +
                TimeUnit.SECONDS.toMillis((entity.expires_in?.toIntOrNull() ?: throw IllegalArgumentException("expiresIn")).toLong())
        ),
        refreshToken = entity.refresh_token ?: throw IllegalArgumentException("refreshToken")
    )
}
