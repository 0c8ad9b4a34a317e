package com.util.rx.subscribe

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

/**
 * Passes each value to the observers subscribed at that moment; it never errors or completes.
 */
class PublishRelay<T> private constructor(private val subject: PublishSubject<T>) : Observable<T>() {

    fun onNext(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        fun <T> create() = PublishRelay(PublishSubject.create<T>())
    }
}
