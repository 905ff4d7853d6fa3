package app.flow

/** A ColdFlow whose collect hands the collector to collectSafely. */
abstract class AbstractColdFlow<T> : ColdFlow<T> {
    override suspend fun collect(collector: FlowSink<T>) {
        collectSafely(collector)
    }

    abstract suspend fun collectSafely(collector: FlowSink<T>)
}
