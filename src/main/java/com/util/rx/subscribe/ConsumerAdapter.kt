package com.util.rx.subscribe

import io.reactivex.c.d

/**
 * Adapts a Kotlin lambda to the consumer interface by passing each value on unchanged.
 */
internal class ConsumerAdapter<T>(private val mapper: (T) -> Unit) : d<T> {
    override fun a(t: T) = mapper(t)
}
