// Replacement for the Kiwi network SDK, which no registry here serves: ServerToLocal maps a remote
// host:port to a local loopback relay.
package com.kiwi.sdk

import com.LoopbackRelay

object Kiwi {
    private var key: String? = null

    /** 0 once a non-empty key is kept; negative for an empty one. */
    fun Init(key: String): Int {
        if (key.isEmpty()) return -1
        this.key = key
        return 0
    }

    /** Appends the relay's address and port for target (host:port) and returns 0; negative on failure. */
    fun ServerToLocal(target: String, domain: StringBuffer, port: StringBuffer): Int {
        if (key == null) return -1
        val colon = target.lastIndexOf(':')
        val targetPort = target.substring(colon + 1).toIntOrNull()
        if (colon <= 0 || targetPort == null || targetPort !in 1..65535) return -2
        val localPort = LoopbackRelay.open(target.substring(0, colon), targetPort)
        domain.append(LoopbackRelay.address)
        port.append(localPort)
        return 0
    }
}
