/*
 * Calls Dart from the host: each callfunc builds a channel on one fixed name and sends the
 * two-element list of method name and value.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class OnionShieldNativeApi(private val binaryMessenger: BinaryMessenger) {

    companion object {
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }
    }

    fun callfunc(methodArg: String, valArg: Long, callback: () -> Unit) {
        val dartChannel =
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.OnionShieldChannelCallfunc.callfunc",
                codec
            )

        // The content of Dart's reply is discarded; the callback only signals that a reply
        // arrived.
        dartChannel.send(listOf(methodArg, valArg)) { callback() }
    }
}
