/*
 * Sign-up input; UserMapper copies all four fields into a RegisterBody.
 */
package com.talbenor.futfolio.domain.model

class RegistrationForm (
        val name: String,
        val email: String,
        val password: String,
        val username: String
)
