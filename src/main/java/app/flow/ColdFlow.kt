package app.flow

/** A flow whose work runs anew on each collect. */
interface ColdFlow<T> {
    suspend fun collect(collector: FlowSink<T>)
}
