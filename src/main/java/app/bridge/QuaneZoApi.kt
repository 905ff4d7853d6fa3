/*
 * Host-side handlers for four QuaneZoChannel message channels, bound to a QuaneZoApi
 * implementation by setUp. Each handler casts the message to an argument list and calls the
 * matching method. It replies with a one-element list holding the result, which is null for the
 * two initialize methods. If the method throws, it replies with the three-element list from
 * errorToList. Calling setUp with null removes all four handlers.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Host methods for the four QuaneZo channels. All values are strings and numbers, so the
 * standard codec suffices.
 */
interface QuaneZoApi {
    fun initialize(aesKey: String)
    fun syncInitialize(aesKey: String)
    fun createSisle(sourceId: String, srcport: Long): Long
    fun getUserIP(): String

    companion object QuaneZoSetup {
        /**
         * Created on first use and shared by all four channels.
         */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }

        private fun wrapInitialize(api: QuaneZoApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            // The cast and the argument read sit before the try, so a message that is not a list,
            // or lacks a string first element, throws out of the handler instead of producing an
            // error reply.
            val args = args as List<Any?>
            val aesKeyArg = args[0] as String
            var wrapped: List<Any?>
            try {
                api.initialize(aesKeyArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Uses the same reply shape as wrapInitialize; only the called method differs.
         */
        private fun wrapSyncInitialize(api: QuaneZoApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = args as List<Any?>
            val aesKeyArg = args[0] as String
            var wrapped: List<Any?>
            try {
                api.syncInitialize(aesKeyArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        private fun wrapCreateSisle(api: QuaneZoApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = args as List<Any?>
            val sourceIdArg = args[0] as String
            // Arguments arrive as sourceId then srcport. A port such as 1080 fits in 32 bits, so
            // the standard codec delivers it as Int and it is widened to 1080L. Values beyond the
            // Int range already arrive as Long.
            val srcportArg = args[1].let { if (it is Int) it.toLong() else it as Long }
            var wrapped: List<Any?>
            try {
                // The Long returned by createSisle is the single element of the success reply.
                wrapped = listOf(api.createSisle(sourceIdArg, srcportArg))
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Takes no arguments, so the incoming message is never read.
         */
        private fun wrapGetUserIp(api: QuaneZoApi, args: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            var wrapped: List<Any?>
            try {
                wrapped = listOf(api.getUserIP())
            } catch (exception: Throwable) {
                wrapped = errorToList(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Each run block builds a channel for one method name and installs or clears its handler
         * independently; all four share the same codec and messenger.
         */
        fun setUp(binaryMessenger: BinaryMessenger, api: QuaneZoApi?) {
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.QuaneZoChannel.initialize", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapInitialize(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }

            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.QuaneZoChannel.syncInitialize", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapSyncInitialize(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }

            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.QuaneZoChannel.createSisle", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapCreateSisle(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }

            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.QuaneZoChannel.getUserIP", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> wrapGetUserIp(api, message, reply) }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
