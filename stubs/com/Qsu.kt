// Replacement for the Qsu network SDK, which no registry here serves: CreateSisle maps a remote
// host and port to a local loopback relay.
package com

import java.net.Inet4Address
import java.net.NetworkInterface

object Qsu {
    private var key: String? = null

    /** For a non-empty key: keeps it, calls back onSuccess and returns 0. Negative for an empty one. */
    fun Initialize(key: String, callback: InitCallBack): Int {
        val result = SyncInitialize(key)
        if (result == 0) callback.onSuccess()
        return result
    }

    fun SyncInitialize(key: String): Int {
        if (key.isEmpty()) return -1
        this.key = key
        return 0
    }

    /** The relay's local port, or negative before initialization. */
    fun CreateSisle(host: String, port: Int): Long {
        if (key == null) return -1
        return LoopbackRelay.open(host, port).toLong()
    }

    /** This machine's first non-loopback IPv4 address, else the loopback address. */
    fun GetUserIP(): String =
        NetworkInterface.getNetworkInterfaces().asSequence()
            .flatMap { it.inetAddresses.asSequence() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress ?: LoopbackRelay.address
}
