package app.flow

internal class SafeFlow<T>(
    private val block: suspend FlowSink<T>.() -> Unit
) : AbstractColdFlow<T>() {
    override suspend fun collectSafely(collector: FlowSink<T>) {
        // Runs the builder block with the collector as receiver, once per collect.
        collector.block()
    }
}
