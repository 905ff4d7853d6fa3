/*
 * Emits a possibly null value into a nullable flow collector.
 */
package app.quanezo.coroutine

import kotlinx.coroutines.flow.FlowCollector

object EmitReference {
    suspend fun <T: Any> invokeEmit(collector: FlowCollector<T?>, value: T?) {
        collector.emit(value)
    }
}
