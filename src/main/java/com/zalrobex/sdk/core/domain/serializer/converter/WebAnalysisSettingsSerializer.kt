/*
 * Converts NetworkProfile to and from a JSON object holding two Long fields, loadWaitMillis and
 * maxWaitMillis. Reading wraps the object in WebAnalysisSettings, which falls back to
 * NetworkProfile.Default's value for each key that is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.NetworkProfile
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class WebAnalysisSettingsSerializer : ItemSerializer<NetworkProfile> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NetworkProfile? {
        // Anything other than a JSON object fails the cast with ClassCastException.
        val fromJson = (json ?: return null) as JsonObject
        return WebAnalysisSettings(fromJson)
    }

    override fun serialize(
        src: NetworkProfile?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        // Only serialize if we have values
        if (src == null) return jsonObject
        jsonObject.addProperty("loadWaitMillis", src.loadWaitMillis)
        jsonObject.addProperty("maxWaitMillis", src.maxWaitMillis)

        return jsonObject
    }


    private class WebAnalysisSettings(jsonObject: JsonObject) : NetworkProfile {
        /**
         * For example, {"maxWaitMillis":5000} keeps 5000 and takes loadWaitMillis from Default.
         */
        override val loadWaitMillis: Long = jsonObject["loadWaitMillis"]?.asLong ?: NetworkProfile.Default.loadWaitMillis
        override val maxWaitMillis: Long = jsonObject["maxWaitMillis"]?.asLong ?: NetworkProfile.Default.maxWaitMillis
    }

}
