/*
 * Throwable whose code, message and details errorToList sends back as the error reply.
 */
package app.bridge

class BridgeException : Throwable() {
    val code: String? = null
    override val message: String? = null
    val details: Any? = null
}
