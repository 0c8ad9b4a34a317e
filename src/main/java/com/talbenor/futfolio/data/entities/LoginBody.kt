package com.talbenor.futfolio.data.entities

/**
 * Gson sends this as the body of user/authenticate.
 */
class LoginBody(
        val username: String,
        val password: String
)
