/*
 * Standard message codec extended for DomainInfo. It writes tag byte 128 followed by the object's
 * two-element list, and reads that tag back through DomainInfo.fromList. Every other type goes to
 * the base codec.
 */
package app.bridge

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import io.flutter.plugin.common.StandardMessageCodec

internal object SisleCodec : StandardMessageCodec() {
    // type 128 marks an encoded DomainInfo
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            128.toByte() -> {
                (readValue(buffer) as? List<Any?>)?.let {
                    DomainInfo.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is DomainInfo) {
            stream.write(128)
            writeValue(stream, value.toList())
        } else {
            super.writeValue(stream, value)
        }
    }
}
