package com.talbenor.futfolio.data.entities

/**
 * Answer of authenticate, refresh and register; expires_in holds the lifetime in seconds as text.
 */
class AuthTokenEntity(
        val access_token: String?,
        val token_type: String?,
        val expires_in: String?,
        val refresh_token: String?
)
