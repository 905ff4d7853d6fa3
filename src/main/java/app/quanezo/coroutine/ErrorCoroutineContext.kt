/*
 * Wraps a coroutine context together with a Throwable, forwarding every lookup, fold, key removal
 * and addition to the wrapped context.
 */
package app.quanezo.coroutine

import kotlin.coroutines.CoroutineContext

class ErrorCoroutineContext(
    val error: Throwable,
    private val delegate: CoroutineContext,
) : CoroutineContext {
    override fun <E: CoroutineContext.Element> get(
        key: CoroutineContext.Key<E>
    ): E? = delegate[key]

    override fun <R> fold(
        initial: R, operation: (R, CoroutineContext.Element) -> R
    ): R {
        return delegate.fold(initial, operation)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return delegate.minusKey(key)
    }

    /**
     * Like minusKey, returns the delegate's result, so error is lost from the new context.
     */
    override fun plus(context: CoroutineContext): CoroutineContext {
        return delegate.plus(context)
    }
}
