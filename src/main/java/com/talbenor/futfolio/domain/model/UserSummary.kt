/*
 * Built by UserMapper; only username can be read outside the class.
 */
package com.talbenor.futfolio.domain.model

class UserSummary(
        private val newUser: Boolean,
        private val name: String,
        val username: String
)
