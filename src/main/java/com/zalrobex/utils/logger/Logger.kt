package com.zalrobex.utils.logger

import android.util.Log as AndroidLog

/**
 * The SDK's log: messages go to logcat under the "Zalrobex" tag (or a tag of the caller's), with
 * String.format arguments. Callers use it as Logger.info(...) or through its Log alias.
 */
object Logger {

    private const val DEFAULT_TAG = "Zalrobex"

    /**
     * Some callers name the logger as Logger.Log; it is the same logger.
     */
    val Log: Logger get() = this

    fun tag(tag: String): Tagged = Tagged(tag)

    fun info(message: String, vararg args: Any?) = Tagged(DEFAULT_TAG).info(message, *args)

    fun error(throwable: Throwable?, message: String, vararg args: Any?) = Tagged(DEFAULT_TAG).error(throwable, message, *args)

    class Tagged internal constructor(private val tag: String) {

        fun info(message: String, vararg args: Any?) {
            AndroidLog.i(tag, format(message, args))
        }

        fun error(throwable: Throwable?, message: String, vararg args: Any?) {
            AndroidLog.e(tag, format(message, args), throwable)
        }

        private fun format(message: String, args: Array<out Any?>): String =
            if (args.isEmpty()) message else try {
                String.format(message, *args)
            } catch (e: Exception) {
                message
            }
    }
}
