/*
 * Copies the username and password of domain Credentials unchanged into a LoginBody request body.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.LoginBody
import com.talbenor.futfolio.domain.model.Credentials

class CredentialsMapper {
    fun transform(credentials: Credentials) = LoginBody(username = credentials.username, password = credentials.password)
}
