/*
 * Binds two OnionShieldChannel message channels to an OnionShieldApi implementation. Each handler
 * casts the message to an argument list and calls initialize or createSisle. It replies with a
 * one-element result list, or with errorToList's three-element list if the call throws. It uses
 * SisleCodec rather than the plain standard codec, so the DomainInfo returned by createSisle can
 * be encoded into the reply. Passing null to setUp clears both handlers.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface OnionShieldApi {
    fun initialize(cardNum: String)
    fun createSisle(sourceId: String) : DomainInfo
    companion object OnionShieldSetup {
        /**
         * Lazy alias for SisleCodec, used by both channels to decode arguments and encode replies.
         */
        val codec: MessageCodec<Any?> by lazy {
            SisleCodec
        }

        private fun wrapInitialize(api: OnionShieldApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            // The cast and the string read run before the try, so a malformed message throws out
            // of the handler rather than becoming an error reply.
            val args = args as List<Any?>
            val cardNumArg = args[0] as String
            var wrapped: List<Any?>
            try {
                api.initialize(cardNumArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        private fun wrapCreateSisle(api: OnionShieldApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = args as List<Any?>
            val sourceIdArg = args[0] as String
            var wrapped: List<Any?>
            try {
                // The DomainInfo result becomes the single list element, which SisleCodec writes
                // as tag 128 followed by its domain and port.
                wrapped = listOf(api.createSisle(sourceIdArg))
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        fun setUp(binaryMessenger: BinaryMessenger, api: OnionShieldApi?) {
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.OnionShieldChannel.initialize", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapInitialize(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }

            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.OnionShieldChannel.createSisle", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapCreateSisle(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
