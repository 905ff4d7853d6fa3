/*
 * Exercises ConflatedSendChannel through the queue it inherits. QueueingChannel adds scripted
 * receivers straight to that queue, and Receiver's token decides whether offerInternal can resume
 * one. The tests check that offerInternal serves a waiting receiver, cancels one that is gone and
 * moves on, and buffers elements when none waits. They also check that close hands every buffered
 * element to onUndeliveredElement exactly once, and that Closed stays queued, so each later offer
 * gets the same token back.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ConflatedSendChannelTest {
    private val undelivered = mutableListOf<Int>()

    private inner class QueueingChannel : ConflatedSendChannel<Int>({ undelivered.add(it) }) {
        fun enqueue(receiver: ReceiveElement) = queue.addLast(receiver)
    }

    /**
     * A null token makes offerInternal treat the receiver as gone and cancel it; a non-null one
     * resumes it. Its result is OFFER_SUCCESS, so offerInternal returns that when it resumes this
     * receiver.
     */
    private class Receiver(private val token: Symbol?) : ReceiveElement() {
        var completed = false
        var cancelled = false
        override fun tryResumeReceive(idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol? = token
        override fun completeResumeReceive() { completed = true }
        override fun getReceiveResult(): Any = OFFER_SUCCESS
        override fun onCancelled() { cancelled = true }
    }

    private val resumed = Symbol("RESUMED")

    @Test
    fun offerResumesAQueuedReceiver() {
        val channel = QueueingChannel()
        val receiver = Receiver(resumed)
        channel.enqueue(receiver)
        assertSame(OFFER_SUCCESS, channel.offerInternal(1))
        assertTrue(receiver.completed)
        assertTrue(undelivered.isEmpty())
    }

    @Test
    fun goneReceiverIsCancelledAndTheNextServed() {
        val channel = QueueingChannel()
        val gone = Receiver(null)
        val next = Receiver(resumed)
        channel.enqueue(gone)
        channel.enqueue(next)
        // The first receiver is tried first, fails, is cancelled and never completed; the offer
        // still succeeds through the second.
        assertSame(OFFER_SUCCESS, channel.offerInternal(1))
        assertTrue(gone.cancelled)
        assertFalse(gone.completed)
        assertTrue(next.completed)
    }

    @Test
    fun elementsBufferUntilCloseHandsThemToOnUndeliveredElement() {
        val channel = QueueingChannel()
        // With no receiver queued, both offers still succeed, since the elements are buffered.
        assertSame(OFFER_SUCCESS, channel.offerInternal(1))
        assertSame(OFFER_SUCCESS, channel.offerInternal(2))
        assertTrue(channel.close())
        assertFalse(channel.close())
        // Close removes each buffered element in queue order and passes it on, so 1 then 2.
        assertEquals(listOf(1, 2), undelivered)
        val result = channel.offerInternal(3)
        assertTrue(result is Closed<*>)
        // The Closed node is never removed, so later offers get the same instance back and drop
        // nothing into undelivered.
        assertSame(result, channel.offerInternal(4))
        assertEquals(listOf(1, 2), undelivered)
    }
}
