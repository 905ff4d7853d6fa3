/*
 * Abstract lock-free list node for a waiting receiver, resumed in two steps: tryResumeReceive,
 * then completeResumeReceive. The suppressions allow use of internal kotlinx.coroutines types.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

abstract class ReceiveElement() : LockFreeLinkedListNode() {
    abstract fun tryResumeReceive(idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol?
    abstract fun completeResumeReceive()
    abstract fun getReceiveResult(): Any?
    open fun onCancelled() {}
}
