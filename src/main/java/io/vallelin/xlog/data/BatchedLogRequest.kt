/*
 * Wraps one payload string, which Gson serializes under the key body.
 */
package io.vallelin.xlog.data

import com.google.gson.annotations.SerializedName

data class BatchedLogRequest (
        @field:SerializedName("body")
        val body: String
)
