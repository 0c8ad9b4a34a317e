package com.util.rx.subscribe

import io.reactivex.b.b_2
import io.reactivex.h_2

/**
 * Any error reaching this subscription is rethrown by ErrorThrower instead of being handled.
 */
fun <T> h_2<T>.subscribeWithoutError(success: (T) -> Unit): b_2 {
    return a(ConsumerAdapter(success), ErrorThrower)
}
