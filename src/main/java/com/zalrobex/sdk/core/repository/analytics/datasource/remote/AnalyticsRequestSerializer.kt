/*
 * Builds the JSON body of an analytics upload from an AnalyticsRequest. It writes the instance id,
 * an optional user id, user properties as an object keyed by property name and the events list.
 * Each event goes through RemoteAnalyticsEventSerializer via the cached companion Gson. A null
 * request yields an empty object, not null.
 */
package com.zalrobex.sdk.core.repository.analytics.datasource.remote

import com.zalrobex.weplansdk.AnalyticsEvent
import com.zalrobex.weplansdk.AnalyticsRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

internal class AnalyticsRequestSerializer : JsonSerializer<AnalyticsRequest> {

    override fun serialize(src: AnalyticsRequest?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            // With a null request, the empty object is returned as is.
            src ?: return@apply
            addProperty("app_instance_id", src.getAppInstanceId())
            // user_id is left out entirely when null, not written as JSON null.
            src.getUserId()?.let { addProperty("user_id", it) }
            val userProperties = src.getUserProperties()
            // The user_properties block appears only if at least one property exists.
            if (userProperties.isNotEmpty()) {
                add("user_properties", JsonObject().apply {
                    userProperties.forEach {
                        // Each property becomes name -> {"value": ...}, and if two properties
                        // share a name, the later one replaces the earlier.
                        add(it.name, JsonObject().apply {
                            addProperty("value", it.value)
                        })
                    }
                })
            }
            // eventsType makes Gson apply the registered AnalyticsEvent adapter to every element.
            add("events", gson.toJsonTree(src.getEvents(), eventsType))
            addProperty("non_personalized_ads", src.nonPersonalizedAds())
        }
    }

    companion object {
        // Just cache instances
        private val gson: Gson = GsonBuilder()
            .registerTypeHierarchyAdapter(AnalyticsEvent::class.java, RemoteAnalyticsEventSerializer())
            .create()

        private val eventsType: Type = object : TypeToken<List<AnalyticsEvent>>() {}.type
    }
}
