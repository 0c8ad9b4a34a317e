/*
 * Adapts a Kotlin success lambda into an RxJava subscription whose error callback is the shared
 * ErrorThrower.
 */
package com.util.rx.subscribe

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Any error reaching this subscription is rethrown by ErrorThrower instead of being handled.
 */
fun <T> Observable<T>.subscribeWithoutError(success: (T) -> Unit): Disposable {
    return subscribe(ConsumerAdapter(success), ErrorThrower)
}
