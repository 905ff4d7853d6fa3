@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

/** Returned by offerInternal when a receiver took the element. */
val OFFER_SUCCESS = Symbol("OFFER_SUCCESS")

/** Returned by offerInternal when no receiver was waiting. */
val OFFER_FAILED = Symbol("OFFER_FAILED")

private val CLOSE_RESUMED = Symbol("CLOSE_RESUMED")

/**
 * The close token. It is queued like a receiver and stays queued, so every later offer gets it back.
 */
class Closed<E>(val closeCause: Throwable?) : ReceiveElement() {
    override fun tryResumeReceive(idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol =
        CLOSE_RESUMED
    override fun completeResumeReceive() {}
    override fun getReceiveResult(): Any = this
}

/**
 * The sending half of a channel. Its queue holds waiting receivers (a Closed among them) and
 * buffered elements.
 */
abstract class AbstractSendChannel<E>(
    protected val onUndeliveredElement: ((E) -> Unit)?
) {
    protected val queue = LockFreeLinkedListHead()

    protected abstract val isBufferAlwaysFull: Boolean
    protected abstract val isBufferFull: Boolean

    /**
     * Serves the first waiting receiver and returns its receive result, or OFFER_FAILED when none
     * waits. A receiver that no longer takes the element is cancelled, and the next one is tried.
     */
    open fun offerInternal(element: E): Any {
        while (true) {
            val receive = queue.nextNode as? ReceiveElement ?: return OFFER_FAILED
            if (receive !is Closed<*> && !receive.remove()) continue
            if (receive.tryResumeReceive(null) == null) {
                receive.onCancelled()
                continue
            }
            receive.completeResumeReceive()
            return receive.getReceiveResult() as Any
        }
    }

    /**
     * Queues the element, or returns the last queued receiver instead when there is one. Null once
     * buffered.
     */
    protected fun sendBuffered(element: E): ReceiveElement? {
        queue.addLastIfPrev(SendBuffered(element)) { prev ->
            if (prev is ReceiveElement) return prev
            true
        }
        return null
    }

    /**
     * Queues one Closed, then hands it to every element still buffered. False when already closed.
     */
    fun close(cause: Throwable? = null): Boolean {
        val closed = Closed<E>(cause)
        if (!queue.addLastIfPrev(closed) { it !is Closed<*> }) return false
        queue.forEach<SendElement<*>> { send ->
            send.remove()
            send.resumeSendClosed(closed)
        }
        return true
    }

    private inner class SendBuffered(val element: E) : SendElement<E>() {
        override fun tryResumeSend(element: E, idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol =
            OFFER_SUCCESS
        override fun completeResumeSend(element: E) {}
        override fun resumeSendClosed(closed: Closed<*>) {
            onUndeliveredElement?.invoke(element)
        }
    }
}
