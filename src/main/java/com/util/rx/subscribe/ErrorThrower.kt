/*
 * Error consumer that rethrows any error it receives wrapped in an IllegalStateException, keeping
 * the original as the cause.
 */
package com.util.rx.subscribe

import io.reactivex.functions.Consumer

internal object ErrorThrower : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        throw IllegalStateException("An Observable with subscribeWithoutError() shouldn't receive an error value.", t)
    }
}
