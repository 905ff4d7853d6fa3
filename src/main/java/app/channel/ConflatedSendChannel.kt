/*
 * Send channel whose offerInternal first tries the base offer and falls back to sendBuffered when
 * that fails. It loops until an attempt succeeds or a Closed result ends it.
 */
package app.channel

open class ConflatedSendChannel<E>(onUndeliveredElement: ((E) -> Unit)?) :
    AbstractSendChannel<E>(onUndeliveredElement) {
    /**
     * Both flags are fixed true for every subclass, so the base class always sees a full buffer.
     */
    final override val isBufferAlwaysFull: Boolean get() = true
    final override val isBufferFull: Boolean get() = true

    override fun offerInternal(element: E): Any {
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS

                result === OFFER_FAILED -> {
                    val closed = sendBuffered(element)
                    if (closed == null) return OFFER_SUCCESS
                    if (closed is Closed<*>) return closed
                    // any other buffered result retries the offer
                }

                result is Closed<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }
}
