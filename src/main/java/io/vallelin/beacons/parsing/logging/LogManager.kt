package io.vallelin.beacons.parsing.logging

import timber.log.Timber

/**
 * The beacon parser's log calls, handed to Timber with their tag.
 */
object LogManager {

    @JvmStatic
    fun d(tag: String, message: String, vararg args: Any?) {
        Timber.tag(tag).d(message, *args)
    }
}
