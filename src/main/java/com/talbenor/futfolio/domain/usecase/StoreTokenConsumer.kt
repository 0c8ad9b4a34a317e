/*
 * Wraps an (AuthToken) -> Unit lambda as an RxJava Consumer that passes every token it accepts to
 * that lambda.
 */
package com.talbenor.futfolio.domain.usecase

import com.talbenor.futfolio.domain.model.AuthToken
import io.reactivex.functions.Consumer

class StoreTokenConsumer(private val handler: (AuthToken) -> (Unit)) : Consumer<AuthToken> {
    override
    fun accept(t: AuthToken) = handler(t)
}
