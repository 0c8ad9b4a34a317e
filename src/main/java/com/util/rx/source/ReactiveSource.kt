/*
 * Sealed root grouping four function types: factories take a parameter P and suppliers take none,
 * and each produces either a Single or a Completable.
 */
package com.util.rx.source

import io.reactivex.Completable
import io.reactivex.Single

sealed class ReactiveSource
abstract class ObservableFactory<T, P> : ReactiveSource(),(P) -> Single<T>
abstract class ObservableSupplier<T> : ReactiveSource(),() -> Single<T>
abstract class CompletableFactory<P> : ReactiveSource(),(P) -> Completable
abstract class CompletableSupplier : ReactiveSource(),() -> Completable
