/*
 * Runs the stored block with the collector as receiver. AbstractFlow wraps that collector to check
 * context preservation and exception transparency.
 */
package app.flow

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

@OptIn(FlowPreview::class)
internal class SafeFlow<T>(
    private val block: suspend FlowCollector<T>.() -> Unit
) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) {
        collector.block()
    }
}
