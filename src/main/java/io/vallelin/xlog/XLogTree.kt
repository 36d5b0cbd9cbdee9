/*
 * Acts as a Timber debug tree that routes each log call to XLogger's LogRepository. Attached
 * throwables at or above a configured priority are also recorded as caught, non-fatal failures.
 * Messages of 4000 characters or more are split at newlines and into chunks of at most 4000
 * characters.
 */
package io.vallelin.xlog

import timber.log.Timber.DebugTree

import kotlin.math.min

class XLogTree : DebugTree() {

    companion object {
        private const val MAX_LOG_LENGTH = 4000
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        t?.let {
            if (priority >= XLogger.get().configSettings.saveCaughtMinPriority) {
                // Record caught throwables at or above the configured minimum priority.
                XLogger.get().logRepository.endFailedTransaction(it, false, false)
            }
        }

        // Short messages keep their throwable through log(); split messages go through printLn
        // without it.
        if (message.length < MAX_LOG_LENGTH) {
            XLogger.get().logRepository.log(priority, tag ?: "", message, t)
            return
        }

        // Example: a 9000-character message with no newlines prints 0–4000, 4000–8000 and
        // 8000–9000; each newline character itself is never printed.
        var i = 0
        val length = message.length
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                val end = min(newline, i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)
                XLogger.get().logRepository.printLn(priority, tag, part)
                i = end
            } while (i < newline)
            // Steps past the newline that ended this line so the next search starts after it.
            i++
        }
    }
}
