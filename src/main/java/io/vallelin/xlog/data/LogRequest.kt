/*
 * Wraps a log body so Gson serializes it under the "body" key.
 */
package io.vallelin.xlog.data

import com.google.gson.annotations.SerializedName

data class LogRequest(

        @SerializedName("body")
        val body: LogBody
)
