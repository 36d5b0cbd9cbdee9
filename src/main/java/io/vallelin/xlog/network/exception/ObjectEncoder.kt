package io.vallelin.xlog.network.exception

/**
 * Turns an object (e.g. a batch of logs) into the string that is sent.
 */
interface ObjectEncoder {
    fun encode(any: Any): String
}
