/*
 * Covers two coroutine helpers. invokeEmit must pass values, null included, to the collector in
 * call order. ErrorCoroutineContext must keep its error while every context operation gives what
 * its delegate gives.
 */
package app.quanezo.coroutine

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class CoroutinePiecesTest {
    @Test
    fun invokeEmitForwardsValuesAndNullInOrder() {
        val seen = mutableListOf<String?>()
        val collector = FlowCollector<String?> { seen.add(it) }
        runBlocking {
            EmitReference.invokeEmit(collector, "a")
            // The explicit type argument is needed because a bare null gives nothing to infer the
            // element type from.
            EmitReference.invokeEmit<String>(collector, null)
        }
        assertEquals(listOf("a", null), seen)
    }

    @Test
    fun errorContextKeepsItsErrorAndAnswersThroughItsDelegate() {
        val error = IllegalStateException("boom")
        val delegate = CoroutineName("delegate") + Job()
        val context = ErrorCoroutineContext(error, delegate)
        val other = CoroutineName("other")

        assertSame(error, context.error)
        assertSame(delegate[CoroutineName], context[CoroutineName])
        val names = { acc: List<CoroutineContext.Key<*>>, e: CoroutineContext.Element -> acc + e.key }
        // Folding collects the element keys in visiting order, so this also checks the order
        // matches the delegate.
        assertEquals(delegate.fold(emptyList(), names), context.fold(emptyList(), names))
        assertEquals(delegate.minusKey(CoroutineName), context.minusKey(CoroutineName))
        // Adding an element equals the same addition on the delegate, so the error does not carry
        // into the result.
        assertEquals(delegate + other, context + other)
    }
}
