package app.flow

/**
 * The block is not run here. It runs anew on each collection.
 */
fun <T> flow(block: suspend FlowSink<T>.() -> Unit): ColdFlow<T> = SafeFlow(block)
