/*
 * Adapts a Kotlin lambda on nullable values to RxJava's Function interface.
 */
package com.talbenor.futfolio.domain.usecase

import io.reactivex.functions.Function

class MapFunction(private val mapper: (Any?) -> (Any?)) : Function<Any?, Any?> {
    override
    fun apply(t: Any?): Any? = mapper(t)
}
