package app.flow

/** Receives what a flow emits. */
fun interface FlowSink<T> {
    suspend fun emit(value: T)
}
