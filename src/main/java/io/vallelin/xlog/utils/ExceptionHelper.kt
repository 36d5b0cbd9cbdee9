package io.vallelin.xlog.utils

import java.io.PrintWriter
import java.io.StringWriter

class ExceptionHelper {

    /**
     * The throwable's full stack trace, causes included, as printStackTrace writes it.
     */
    fun getStackTrace(throwable: Throwable): String {
        val stringWriter = StringWriter()
        throwable.printStackTrace(PrintWriter(stringWriter))
        return stringWriter.toString()
    }
}
