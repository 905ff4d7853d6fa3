/*
 * Lock-free list node for a waiting sender whose resume token defaults to OFFER_SUCCESS;
 * subclasses define how a closed channel resumes it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

abstract class SendElement<E> : LockFreeLinkedListNode(), Sender<E> {
    override fun getResumeToken(): Symbol = OFFER_SUCCESS
    abstract fun resumeSendClosed(closed: Closed<*>)
}
