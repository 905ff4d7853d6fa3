/*
 * Builds the three-element error reply: a BridgeException gives its own fields, any other
 * throwable gives its class name, its toString, and its cause with stack trace.
 */
package app.bridge

import android.util.Log

fun errorToList(e: Throwable): List<Any?> = buildErrorList(e)

private fun buildErrorList(e: Throwable): List<Any?> {
    if (e is BridgeException) {
        return listOf(e.code, e.message, e.details)
    }
    return listOf(
        e.javaClass.simpleName,
        e.toString(),
        "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
    )
}
