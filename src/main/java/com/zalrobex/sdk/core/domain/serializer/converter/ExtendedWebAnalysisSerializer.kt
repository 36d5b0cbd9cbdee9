/*
 * Adds an optional snapshot image to the JSON form that WebAnalysisSerializer produces.
 * Serialization lets that serializer build the base object and then adds the bitmap to it as
 * base64-encoded PNG under "Snapshot". Deserialization builds the base WebAnalysis the same way
 * and wraps it in ExtendedWebAnalysis, which delegates every WebAnalysis member to it and decodes
 * the image only when it is asked for.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.WebAnalysis
import com.zalrobex.weplansdk.WebAnalysisWithSnapshot
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type

internal class ExtendedWebAnalysisSerializer : ItemSerializer<WebAnalysisWithSnapshot> {

    /**
     * Keeps the raw JSON object so the snapshot can be decoded later, not during deserialization.
     */
    internal class ExtendedWebAnalysis(
        private val webAnalysis: WebAnalysis,
        json: JsonObject
    ): WebAnalysisWithSnapshot, WebAnalysis by webAnalysis {

        // The snapshot is decoded only when first requested
        private val snapshot by lazy { json["Snapshot"]?.asString?.decodeSnapshot() }

        /**
         * Returns null when the "Snapshot" key is absent or the bytes don't decode to an image.
         * The lazy delegate caches the result, including a null result.
         */
        override fun getBitmap(): Bitmap? {
            return snapshot
        }

        /**
         * Converts base64 string into bitmap
         */
        private fun String.decodeSnapshot() = Base64.decode(this, Base64.DEFAULT).let {
            BitmapFactory.decodeByteArray(it, 0, it.size)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WebAnalysisWithSnapshot? {
        // If the base serializer yields null, this returns before the cast below is reached.
        val webAnalysis = webAnalysisSerializer.deserialize(json, typeOfT, context) ?: return null

        return ExtendedWebAnalysis(webAnalysis,json as JsonObject)
    }

    override fun serialize(
        src: WebAnalysisWithSnapshot?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The snapshot is added to the same object the base serializer returned.
        val serialized = webAnalysisSerializer.serialize(src, typeOfSrc, context) as JsonObject

        // Without a bitmap, no "Snapshot" key is written, and deserialization then reports a null
        // bitmap.
        src?.getBitmap()?.let {
            serialized.addProperty("Snapshot", it.encodeSnapshot())
        }

        return serialized
    }

    private fun Bitmap.encodeSnapshot(): String {
        val bos = ByteArrayOutputStream()
        // PNG is lossless, so decoding gives back the same pixels.
        compress(Bitmap.CompressFormat.PNG, 100, bos)

        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
    }

    companion object {
        /**
         * One base serializer instance is shared by every ExtendedWebAnalysisSerializer.
         */
        private val webAnalysisSerializer = WebAnalysisSerializer()
    }
}
