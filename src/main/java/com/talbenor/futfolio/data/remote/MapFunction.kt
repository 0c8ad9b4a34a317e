package com.talbenor.futfolio.data.remote

import io.reactivex.c.e

/**
 * Adapts a Kotlin lambda to the mapping interface, applying mapper to each value.
 */
internal class MapFunction<T, R>(private val mapper: (T) -> R) : e<T, R> {
    override fun a(t: T): R = mapper(t)
}
