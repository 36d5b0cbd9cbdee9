/*
 * Converts a KpiSyncPolicy to and from a flat JSON object with five keys. On read, the object is
 * wrapped in a view whose fields are parsed lazily on first access, so a missing or malformed
 * required key fails only when its getter is called. On write, each getter is copied into a new
 * object.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.KpiSyncPolicy
import com.zalrobex.weplansdk.SerializationMethod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class KpiSyncPolicySerializer: ItemSerializer<KpiSyncPolicy> {

    class JsonKpiSyncPolicy(json: JsonObject): KpiSyncPolicy {
        /**
         * This key is required. If timeNetwork is absent, get returns null and asLong throws on
         * first access, not during deserialize; the same holds for timeWifi and itemLimit.
         */
        override val timeNetwork: Long by lazy { json["timeNetwork"].asLong }
        override val timeWifi: Long by lazy { json["timeWifi"].asLong }
        override val itemLimit: Int by lazy { json["itemLimit"].asInt }
        /**
         * An absent collectionLimit reads as 0, matching the writer, which omits it unless it is
         * positive. So a limit of -5 is written as nothing and reads back as 0.
         */
        override val collectionLimit: Int by lazy { json["collectionLimit"]?.asInt ?: 0 }
        override val serializationMethod: SerializationMethod by lazy {
            json["serializationMethod"]?.asInt?.let {
                SerializationMethod.fromValue(it)
            } ?: SerializationMethod.Unknown
        }
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): KpiSyncPolicy? {

        // A null element gives null, while an array or primitive element throws ClassCastException
        // at the cast.
        return json?.let { JsonKpiSyncPolicy(it as JsonObject) }
    }

    override fun serialize(src: KpiSyncPolicy?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? = src?.let {
            JsonObject().apply {
        addProperty("timeNetwork", it.timeNetwork)
        addProperty("timeWifi", it.timeWifi)
        addProperty("itemLimit", it.itemLimit)
        val collectionLimit = it.collectionLimit
        if (collectionLimit > 0) {
            addProperty("collectionLimit", collectionLimit)
        }
        addProperty("serializationMethod", it.serializationMethod.getValue())
    }
    }
}
