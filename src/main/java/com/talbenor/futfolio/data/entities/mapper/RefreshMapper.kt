/*
 * Puts only the refresh token of a domain AuthToken into a RefreshBody. No other token field is
 * sent.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.RefreshBody
import com.talbenor.futfolio.domain.model.AuthToken

class RefreshMapper {
    fun transform(authToken: AuthToken) = RefreshBody(
        token = authToken.refreshToken
    )
}
