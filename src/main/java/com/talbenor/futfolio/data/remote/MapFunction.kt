/*
 * Adapts a Kotlin lambda to an RxJava Function by delegating apply.
 */
package com.talbenor.futfolio.data.remote

import io.reactivex.functions.Function

internal class MapFunction<T, R>(private val mapper: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = mapper(t)
}
