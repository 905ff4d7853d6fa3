/*
 * Contract for a pending sender: tryResumeSend and completeResumeSend resume it in two steps, and
 * getResumeToken supplies its token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

interface Sender<E> {
    fun getResumeToken(): Any
    fun tryResumeSend(element: E, idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol?
    fun completeResumeSend(element: E)
}
