/*
 * Converts analytics events to and from the JSON form used for local storage, and back. An event
 * is written as its name, a params array and its date as epoch millis. The shared companion Gson
 * sends each element of that array through ParamSerializer. Reading gives a JsonAnalyticsEvent,
 * which parses every field once, when it is built, and falls back to a default for any field that
 * is missing.
 */
package com.zalrobex.sdk.core.repository.analytics.datasource.local

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AnalyticsEvent
import com.zalrobex.weplansdk.Param
import com.zalrobex.weplansdk.ParamType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

internal class SdkAnalyticsEventSerializer : ItemSerializer<AnalyticsEvent> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AnalyticsEvent? {
        // The element is cast to JsonObject, so a non-object element throws here instead of giving
        // null.
        return json?.let { JsonAnalyticsEvent(it as JsonObject) }
    }

    override fun serialize(src: AnalyticsEvent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("name", it.name)
                // The companion gson is used instead of the given context, so every Param in the
                // list is written by ParamSerializer.
                add("params", gson.toJsonTree(it.params, paramsType))
                addProperty("timestamp", it.date.millis)
            }
        }
    }

    class JsonAnalyticsEvent(json: JsonObject): AnalyticsEvent {
        /**
         * A missing name becomes an empty string rather than null.
         */
        override val name: String = json["name"]?.asString ?: ""

        /**
         * Missing params give an empty list, and each array element is parsed by ParamSerializer.
         */
        override val params: List<Param<Any>> =
            json.getAsJsonArray("params")?.asJsonArray?.let { gson.fromJson<List<Param<Any>>>(it, paramsType) } ?: emptyList()

        /**
         * A missing timestamp becomes WeplanDate(0), the zero of epoch millis.
         */
        override val date: WeplanDate = json["timestamp"]?.let { WeplanDate(it.asLong) } ?: WeplanDate(0)
    }

    class ParamSerializer : ItemSerializer<Param<Any>> {

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Param<Any>? {
            if (json !is JsonObject) {
                return null
            }

            // A missing or unrecognized label falls back to Unknown, which returns null below.
            val type = json["type"]?.asString?.let { ParamType.fromLabel(it) } ?: ParamType.Unknown
            val key = json["key"]?.asString ?: return null

            return when(type) {
                // A missing "value" yields a param whose value is null, not a dropped param.
                ParamType.StringValue -> Param.StringParam(key, json["value"]?.asString)
                ParamType.LongValue -> Param.LongParam(key, json["value"]?.asLong)
                ParamType.Unknown -> null
            }
        }

        override fun serialize(src: Param<Any>?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            return src?.let {
                JsonObject().apply {
                    addProperty("type", it.type.label)
                    addProperty("key", it.key)
                    // The value is cast according to the declared type, so a mismatched value
                    // throws ClassCastException, and Unknown is stored as its string form.
                    when(it.type) {
                        ParamType.StringValue -> addProperty("value", it.value as String)
                        ParamType.LongValue -> addProperty("value", it.value as Long)
                        ParamType.Unknown -> addProperty("value", it.value.toString())
                    }
                }
            }
        }
    }

    companion object {
        // Just cache instances
        private val gson: Gson = GsonBuilder()
            .registerTypeHierarchyAdapter(Param::class.java, ParamSerializer())
            .create()

        /**
         * The TypeToken keeps the generic element type, so Gson applies the Param adapter to each
         * list element.
         */
        private val paramsType: Type = object : TypeToken<List<Param<Any>>>() {}.type
    }
}
