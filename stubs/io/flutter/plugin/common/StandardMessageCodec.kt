// Stand-in for the Flutter engine's StandardMessageCodec, which no registry here serves. Each value
// is one type byte then its body: null, booleans, Int, Long, String and List, in big-endian order.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        writeValue(stream, message)
        return ByteBuffer.wrap(stream.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val value = readValue(message)
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    /**
     * Lengths go out as fixed four-byte big-endian ints here, whereas Flutter's codec writes sizes
     * in one, three or five bytes and in native byte order; doubles and maps throw here.
     */
    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        val data = DataOutputStream(stream)
        when (value) {
            null -> data.writeByte(NULL)
            true -> data.writeByte(TRUE)
            false -> data.writeByte(FALSE)
            is Int -> { data.writeByte(INT); data.writeInt(value) }
            is Long -> { data.writeByte(LONG); data.writeLong(value) }
            is String -> {
                val bytes = value.toByteArray(Charsets.UTF_8)
                data.writeByte(STRING); data.writeInt(bytes.size); data.write(bytes)
            }
            is List<*> -> {
                data.writeByte(LIST); data.writeInt(value.size)
                value.forEach { writeValue(stream, it) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    protected fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return readValueOfType(buffer.get(), buffer)
    }

    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type.toInt()) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.getInt()
        LONG -> buffer.getLong()
        STRING -> ByteArray(buffer.getInt()).also { buffer.get(it) }.toString(Charsets.UTF_8)
        LIST -> List(buffer.getInt()) { readValue(buffer) }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    private companion object {
        const val NULL = 0
        const val TRUE = 1
        const val FALSE = 2
        const val INT = 3
        const val LONG = 4
        const val STRING = 7
        const val LIST = 12
    }
}
