// Part of the replacements for the Kiwi and Qsu network SDKs, which no registry here serves: a
// listener on the loopback address whose every connection is piped both ways to one target.
package com

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

internal object LoopbackRelay {
    val address: String = InetAddress.getLoopbackAddress().hostAddress

    /** Opens a relay to host:port and returns its local port. */
    fun open(host: String, port: Int): Int {
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                val client = server.accept()
                thread(isDaemon = true) { relay(client, host, port) }
            }
        }
        return server.localPort
    }

    private fun relay(client: Socket, host: String, port: Int) = runCatching {
        client.use {
            Socket(host, port).use { target ->
                val back = thread(isDaemon = true) { pump(target, client) }
                pump(client, target)
                back.join()
            }
        }
    }

    private fun pump(from: Socket, to: Socket) = runCatching {
        from.getInputStream().copyTo(to.getOutputStream())
        to.shutdownOutput()
    }
}
