/*
 * Converts a KPI generation policy to and from JSON with enabled, georeferenceFilter and an
 * optional granularity in minutes. On reading, the object is wrapped in KpiGenPolicyData, whose
 * values are looked up when first accessed and then cached.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.KpiGenPolicy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class KpiGenPolicySerializer : ItemSerializer<KpiGenPolicy> {

    companion object {}

    override fun serialize(
        src: KpiGenPolicy?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty("enabled", src.isEnabled)
        jsonObject.addProperty("georeferenceFilter", src.applyGeoReferenceFilter())
        // Granularity is written only when it is positive, and on reading an absent key gives 0,
        // so a policy with -5 comes back with 0.
        src.granularityInMinutes
            .takeIf { it > 0 }
            ?.let { jsonObject.addProperty("granularity", it) }

        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KpiGenPolicy? {
        // A null element gives null, and a non-object element makes the cast throw
        // ClassCastException.
        return KpiGenPolicyData((json ?: return null) as JsonObject)
    }

    class KpiGenPolicyData(json: JsonObject): KpiGenPolicy {

        /**
         * enabled has no default: if the key is absent, reading isEnabled throws
         * NullPointerException at first access, not at construction.
         */
        private val enabledLazy = lazy {
            json.get("enabled").asBoolean
        }

        private fun readEnabled(): Boolean = enabledLazy.value

        private val geoFilterLazy = lazy {
            json.get("georeferenceFilter")?.asBoolean ?: false
        }

        private fun readGeoFilter(): Boolean = geoFilterLazy.value

        private val granularityLazy = lazy {
            json.get("granularity")?.asInt ?: 0
        }

        private fun readGranularity(): Int = granularityLazy.value
        override val isEnabled: Boolean
            get() = readEnabled()
        override val granularityInMinutes: Int
            get() = readGranularity()

        override fun applyGeoReferenceFilter(): Boolean = readGeoFilter()
    }

}
