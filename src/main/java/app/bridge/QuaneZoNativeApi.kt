package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
@Suppress("UNCHECKED_CAST", "ArrayInDataClass")
class QuaneZoNativeApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        /** The codec used by QuaneZoNativeApi. */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }
    }
    fun callFunc(
        methodArg: String,
        resultArg: Long,
        callback: () -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.QuaneZoChannelCallfunc.callfunc"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        // Payload is a two-element list, method name then result. The reply is ignored; callback
        // runs once it arrives.
        channel.send(listOf(methodArg, resultArg)) {
            callback()
        }
    }
}
