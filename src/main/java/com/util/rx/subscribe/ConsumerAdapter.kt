/*
 * Adapts a Kotlin lambda to an RxJava Consumer by delegating accept.
 */
package com.util.rx.subscribe

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(private val mapper: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = mapper(t)
}
