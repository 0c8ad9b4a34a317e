package com.util.rx.source

import io.reactivex.b_2
import io.reactivex.l

/**
 * Sealed: these four function-typed shapes, taking a parameter or not, are the only subtypes.
 */
internal sealed class ReactiveSource {
    internal abstract class ObservableFactory<T, P> : ReactiveSource(),(P) -> l<T>
    internal abstract class ObservableSupplier<T> : ReactiveSource(),() -> l<T>
    internal abstract class CompletableFactory<P> : ReactiveSource(),(P) -> b_2
    internal abstract class CompletableSupplier : ReactiveSource(),() -> b_2
}
