/*
 * Writes one analytics event in the flat shape used for remote upload. Params become a single
 * object mapping each key to its value, and the timestamp is sent in microseconds.
 */
package com.zalrobex.sdk.core.repository.analytics.datasource.remote

import com.zalrobex.weplansdk.AnalyticsEvent
import com.zalrobex.weplansdk.ParamType
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class RemoteAnalyticsEventSerializer : JsonSerializer<AnalyticsEvent> {

    override fun serialize(src: AnalyticsEvent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            // A null event gives an empty object.
            src ?: return@apply
            addProperty("name", src.name)
            add("params", JsonObject().apply {
                src.params.forEach {
                    // Params of Unknown type are left out, and a repeated key keeps the last value
                    // written.
                    when(it.type) {
                        ParamType.StringValue -> addProperty(it.key, it.value as String)
                        ParamType.LongValue -> addProperty(it.key, it.value as Long)
                        ParamType.Unknown -> Unit
                    }
                }
            })
            // Converts millis to micros, so 1500 ms becomes 1500000.
            addProperty("timestamp_micros", src.date.millis * 1000)
        }
    }

    companion object
}
