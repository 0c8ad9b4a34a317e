/*
 * Wraps a PublishSubject behind onNext and subscribe, adding a queue. The queue holds values while
 * the subject has no observers and flushes them on the next subscription. Both methods lock the
 * relay, so no value can slip in between the observer check and the flush.
 */
package com.util.rx.subscribe

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject
import java.util.ArrayDeque

/**
 * Passes each value to the observers subscribed at that moment; it never errors or completes.
 * Values sent while nobody observes are held and handed to the next observer, so an event sent
 * before the view subscribes, e.g. from a view model's init, is not lost.
 */
class PublishRelay<T> private constructor(private val subject: PublishSubject<T>) : Observable<T>() {

    private val pending = ArrayDeque<T>()

    @Synchronized
    fun onNext(value: T) {
        if (subject.hasObservers()) subject.onNext(value) else pending.add(value)
    }

    @Synchronized
    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
        // The queue is drained after subscribing, so only the first new observer gets the backlog,
        // in the order it was sent.
        while (pending.isNotEmpty()) subject.onNext(pending.poll())
    }

    companion object {
        fun <T> create() = PublishRelay(PublishSubject.create<T>())
    }
}
