/*
 * Request body for Api.register, sending the four sign-up fields as JSON.
 */
package com.talbenor.futfolio.data.entities

class RegisterBody(
        val name: String,
        val username: String,
        val email: String,
        val password: String
)
