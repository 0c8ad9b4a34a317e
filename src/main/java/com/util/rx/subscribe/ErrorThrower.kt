package com.util.rx.subscribe

import io.reactivex.c.d

internal object ErrorThrower : d<Throwable> {

    override fun a(t: Throwable) {
        // The received error is kept as the cause, so its stack trace survives the rethrow.
        throw IllegalStateException("An Observable with subscribeWithoutError() shouldn't receive an error value.", t)
    }
}
