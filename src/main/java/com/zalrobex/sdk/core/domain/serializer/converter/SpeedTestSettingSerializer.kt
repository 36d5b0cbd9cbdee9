/*
 * Converts SpeedTestSetting values to and from JSON objects holding kpi, config and server
 * entries. Deserializing wraps the object in SpeedTestSettingData, whose constructor decodes each
 * entry through a lazily built companion Gson and substitutes a default for any absent entry.
 * Serializing always writes all three entries through the same Gson, so a value it wrote reads
 * back without falling back to defaults.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.SpeedTestConfig
import com.zalrobex.weplansdk.SpeedTestKpi
import com.zalrobex.weplansdk.SpeedTestSetting
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SpeedTestSettingSerializer: ItemSerializer<SpeedTestSetting> {

    class SpeedTestSettingData(json: JsonObject): SpeedTestSetting {
        /**
         * Only an absent key falls back to the defaults; a key that is present with a non-object
         * value makes asJsonObject throw.
         */
        override val kpi = json.get("kpi")?.asJsonObject?.let {
            gson.fromJson(it, SpeedTestKpi::class.java)
        } ?: SpeedTestSetting.SpeedTestSettingDefaults.kpi

        override val config: SpeedTestConfig = json.get("config")?.asJsonObject?.let {
            gson.fromJson(it, SpeedTestConfig::class.java)
        } ?: SpeedTestSetting.SpeedTestSettingDefaults.config

        /**
         * Unlike kpi and config, the server element goes to Gson without first being required to
         * be an object. An absent key yields TestPoint.AwsTestPoint.
         */
        override val server: TestPoint = json.get("server")?.let {
            gson.fromJson(it, TestPoint::class.java)
        } ?: TestPoint.AwsTestPoint
    }

    companion object {
        private val gsonLazy = lazy {
            GsonFactory.create(
                serializers = listOf(
                    TestPoint::class.java,
                    SpeedTestConfig::class.java,
                    SpeedTestKpi::class.java
                )
            )
        }
        private val gson get() = gsonLazy.value
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SpeedTestSetting? {
        json ?: return null

        // A JSON value that is not an object fails this cast with a ClassCastException instead of
        // returning null.
        return SpeedTestSettingData(json as JsonObject)
    }

    override fun serialize(src: SpeedTestSetting?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null
        val json = JsonObject()
        json.add("kpi", gson.toJsonTree(src.kpi, SpeedTestKpi::class.java))
        json.add("config", gson.toJsonTree(src.config, SpeedTestConfig::class.java))
        json.add("server", gson.toJsonTree(src.server, TestPoint::class.java))

        return json
    }
}
