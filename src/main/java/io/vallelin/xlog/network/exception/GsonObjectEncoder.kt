package io.vallelin.xlog.network.exception

import android.util.Base64
import com.google.gson.Gson

/**
 * Writes the object as JSON and Base64-encodes it (the requests say x-data-enc: true).
 */
object GsonObjectEncoder : ObjectEncoder {

    private val gson = Gson()

    override fun encode(any: Any): String =
            Base64.encodeToString(gson.toJson(any).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
