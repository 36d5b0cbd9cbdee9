/*
 * Converts SpeedTestKpi settings to and from Gson JSON objects. serialize writes the flag and the
 * ban times as plain properties, and writes each enum list as an array of the enums' integer
 * values. deserialize wraps the object in JsonSpeedTestKpiSettings, which reads every key when it
 * is built. For any absent key it falls back to the matching SpeedTestKpi.Defaults entry. In both
 * directions the list conversions share one Gson instance and a List<Int> type token from the
 * companion.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Connection
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.SpeedTestKpi
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SpeedTestKpiSettingsSerializer: ItemSerializer<SpeedTestKpi> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SpeedTestKpi? {
        if (json == null) return null
        return JsonSpeedTestKpiSettings(json as JsonObject)
    }

    override fun serialize(src: SpeedTestKpi?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("autoTest", src.autoTest)
            // Only the integer value of each entry is written. Deserialization rebuilds the
            // entries with the enum's get, so a round trip relies on get mapping each value back
            // to its entry.
            add("connectionList", gson.toJsonTree(src.connectionList.map { it.value }, listIntType))
            add("coverageList", gson.toJsonTree(src.coverageList.map { it.value }, listIntType))
            add("screenStateList", gson.toJsonTree(src.screenStateList.map { it.value }, listIntType))
            addProperty("banTimeMobile", src.banTimeMobile)
            addProperty("banTimeWifi", src.banTimeWifi)
            addProperty("banTimeDefault", src.banTimeDefault)
        }
    }

    internal class JsonSpeedTestKpiSettings(
        json: JsonObject
    ): SpeedTestKpi {

        override val autoTest: Boolean =
            json.get("autoTest")?.asBoolean ?: SpeedTestKpi.Defaults.autoTest

        /**
         * For example, "connectionList": [1, 3] is read as the List<Int> [1, 3] and mapped to
         * Connection.get(1) and Connection.get(3). An empty array gives an empty list, not the
         * default, because only a missing key falls back.
         */
        override val connectionList: List<Connection> =
            json.get("connectionList")?.asJsonArray?.let {
                gson.fromJson<List<Int>>(it, listIntType).map { Connection.get(it) }
            } ?: SpeedTestKpi.Defaults.connectionList

        override val coverageList: List<CoverageContext> =
            json.get("coverageList")?.asJsonArray?.let {
                gson.fromJson<List<Int>>(it, listIntType).map { CoverageContext.get(it) }
            } ?: SpeedTestKpi.Defaults.coverageList

        override val screenStateList: List<ScreenState> =
            json.get("screenStateList")?.asJsonArray?.let {
                gson.fromJson<List<Int>>(it, listIntType).map { ScreenState.get(it) }
            } ?: SpeedTestKpi.Defaults.screenStateList

        override val banTimeMobile: Int =
            json.get("banTimeMobile")?.asInt ?: SpeedTestKpi.Defaults.banTimeMobile

        override val banTimeWifi: Int =
            json.get("banTimeWifi")?.asInt ?: SpeedTestKpi.Defaults.banTimeWifi

        override val banTimeDefault: Int =
            json.get("banTimeDefault")?.asInt ?: SpeedTestKpi.Defaults.banTimeDefault
    }

    companion object {
        private val gson = GsonBuilder().create()

        private val listIntType = object : TypeToken<List<Int>>() {}.type
    }
}
