/*
 * Domain and port pair, sent across channels as a two-element list by SisleCodec.
 */
package app.bridge

data class DomainInfo(
    val domain: String? = null,
    val port: Long? = null
) {
    fun toList(): List<Any?> = listOf(domain, port)

    companion object {
        // Reads the domain first and the port second; a port decoded as Int is widened to Long.
        fun fromList(list: List<Any?>): DomainInfo {
            val domain = list[0] as String?
            val port = list[1].let { if (it is Int) it.toLong() else it as Long? }
            return DomainInfo(domain, port)
        }
    }
}
