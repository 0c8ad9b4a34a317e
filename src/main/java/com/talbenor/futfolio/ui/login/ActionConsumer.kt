/*
 * Adapts a Kotlin lambda into an RxJava Consumer, passing each item straight to it.
 */
package com.talbenor.futfolio.ui.login

import io.reactivex.functions.Consumer

class ActionConsumer(private val action: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = action.invoke(t)
}
