package io.vallelin.beacons.parsing.logging

import io.vallelin.utils.logging.XLog

/**
 * The beacon parser's log calls, handed to the SDK's XLog with their tag.
 */
object LogManager {

    @JvmStatic
    fun d(tag: String, message: String, vararg args: Any?) {
        XLog.tag(tag).d(message, *args)
    }
}
