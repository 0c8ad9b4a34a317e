/*
 * Adapts an (AuthToken) -> Unit lambda to RxJava's Consumer, calling it with each accepted token.
 */
package com.talbenor.futfolio.domain.usecase

import com.talbenor.futfolio.domain.model.AuthToken
import io.reactivex.functions.Consumer

class SetTokenConsumer(private val handler: (AuthToken) -> (Unit)) : Consumer<AuthToken> {
    override
    fun accept(t: AuthToken) = handler(t)
}
