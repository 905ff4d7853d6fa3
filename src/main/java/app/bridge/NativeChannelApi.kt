/*
 * Registers host-side handlers for two Flutter message channels and routes each message to a
 * NativeChannelApi implementation. A handler casts the message to an argument list and calls the
 * matching method. It replies with a one-element list holding the result, or null for a void
 * method. If the method throws, it replies with the three-element list from errorToList instead.
 * setUp installs the handlers when given an implementation and removes them when given null.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface NativeChannelApi {
    fun forceOrientation(orientation: Long)
    fun getMetaData(key: String): String

    companion object NativeChannelSetup {
        /**
         * Created on first use and shared by both channels, whose messages carry only lists,
         * strings and integers.
         */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }

        private fun wrapForceOrientation(
            api: NativeChannelApi,
            args: Any?,
            reply: BasicMessageChannel.Reply<Any?>
        ) {
            // The casts sit before the try, so a message that is not a list, or lacks a usable
            // first element, throws out of the handler instead of producing an error reply.
            val args = args as List<Any?>
            // The standard codec decodes integers that fit in 32 bits as Int, so an orientation of
            // 1 arrives as Int and is widened to 1L, while a Long passes through unchanged.
            val orientationArg = args[0].let { if (it is Int) it.toLong() else it as Long }
            var wrapped: List<Any?>
            try {
                api.forceOrientation(orientationArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        private fun wrapGetMetaData(api: NativeChannelApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = args as List<Any?>
            val keyArg = args[0] as String
            var wrapped: List<Any?>
            try {
                wrapped = listOf(api.getMetaData(keyArg))
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Each run block builds one channel and then installs or clears its handler independently
         * of the other.
         */
        fun setUp(binaryMessenger: BinaryMessenger, api: NativeChannelApi?) {
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.NativeChannel.forceOrientation",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapForceOrientation(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.NativeChannel.getMetaData",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapGetMetaData(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
