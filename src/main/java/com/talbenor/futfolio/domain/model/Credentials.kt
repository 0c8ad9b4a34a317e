/*
 * Pairs a username with a password, both non-null strings.
 */
package com.talbenor.futfolio.domain.model

class Credentials(
        val username: String,
        val password: String
)
