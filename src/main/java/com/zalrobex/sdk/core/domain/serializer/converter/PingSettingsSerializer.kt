/*
 * Converts ping settings to and from a JSON object through Gson serialize and deserialize
 * callbacks. Serializing writes six keys and turns the interval from seconds into whole
 * milliseconds. Deserializing wraps the object in JsonPingSettings, which reads each key once at
 * construction and uses PingSettings.Default for any key that is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PingSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.math.roundToInt

class PingSettingsSerializer : ItemSerializer<PingSettings> {

    companion object {

        /**
         * The Gson instance is built on first use and shared by serialize and every
         * JsonPingSettings.
         */
        private val gsonLazy = lazy {
            GsonBuilder().create()
        }

        private val gson: Gson by gsonLazy

        /**
         * Keeps the generic List<String> type, which a plain class literal would erase.
         */
        private val urlListType = object: TypeToken<List<String>>(){}.type
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingSettings? {
        // A null element yields null; any element that is not a JsonObject makes the cast throw.
        return JsonPingSettings((json ?: return null) as JsonObject)
    }

    override fun serialize(
        src: PingSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            add("urlList", gson.toJsonTree(src.urlList, urlListType))
            addProperty("count", src.count)
            // Stored as integer milliseconds: 1.5 s becomes 1500, while 0.0004 s rounds to 0.
            addProperty("intervalMillis", (src.intervalSeconds * 1000).roundToInt())
            addProperty("banTimeMinutes", src.banTimeMinutes)
            addProperty("saveRecords", src.saveRecords)
            addProperty("packetSize", src.packetSize)
        }
    }

    class JsonPingSettings(json: JsonObject): PingSettings {

        /**
         * If the key is absent, the array is null and Gson returns null, so the default list is
         * used.
         */
        override val urlList: List<String> =
            gson.fromJson<List<String>?>(json.getAsJsonArray("urlList"), urlListType) ?: PingSettings.Default.urlList

        override val count: Int = json["count"]?.asInt ?: PingSettings.Default.count

        /**
         * Reverses the serializer's unit change, so 1500 becomes 1.5 seconds.
         */
        override val intervalSeconds: Double = json["intervalMillis"]?.asInt?.let {
            it.toDouble().div(1000)
        } ?: PingSettings.Default.intervalSeconds

        override val banTimeMinutes: Int = json["banTimeMinutes"]?.asInt ?: PingSettings.Default.banTimeMinutes

        override val saveRecords: Boolean = json["saveRecords"]?.asBoolean ?: PingSettings.Default.saveRecords

        override val packetSize: Int = json["packetSize"]?.asInt ?: PingSettings.Default.packetSize
    }

}
