/*
 * Holds an access token, its type, expiry date and refresh token.
 */
package com.talbenor.futfolio.domain.model

import java.util.Date

class AuthToken (
    val accessToken: String,
    val tokenType: String,
    val expiresOn: Date,
    val refreshToken: String
)
