/*
 * Converts LocationGroupSettings to and from JSON with six keys. On read, every value is copied
 * into eager fields when the wrapper is built, with Defaults.Default used for any absent key.
 * Because of this, a value of the wrong type throws inside deserialize rather than at a later
 * getter call. On write, all six keys are always emitted.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.LocationGroupSettings
import com.zalrobex.weplansdk.LocationGroupSettings.Defaults
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class LocationGroupSettingsSerializer: ItemSerializer<LocationGroupSettings> {

    class JsonLocationGroupSettings(json: JsonObject): LocationGroupSettings {

        /**
         * These initializers run in declaration order during construction. The json parameter is
         * used only here, so the JsonObject is not kept once the constructor returns.
         */
        private val maxDistance: Int = json["maxDistance"]?.asInt ?: Defaults.Default.getMaxDistance()
        private val maxAccuracy: Int = json["maxAccuracy"]?.asInt ?: Defaults.Default.getMaxAccuracy()
        private val minWifiRssi: Int = json["minWifiRssi"]?.asInt ?: Defaults.Default.getMinWifiRssi()
        private val maxWifi: Int = json["maxWifi"]?.asInt ?: Defaults.Default.getMaxWifi()
        /**
         * The two wifi-scan timings are read as Long, and the other four values as Int.
         */
        private val minTimeTriggerWifiScan: Long = json["minTimeTriggerWifiScan"]?.asLong ?: Defaults.Default.getMinTimeTriggerWifiScan()
        private val maxTimeGroupByWifiScan: Long = json["maxTimeGroupByWifiScan"]?.asLong ?: Defaults.Default.getMaxTimeGroupByWifiScan()

        override fun getMinTimeTriggerWifiScan(): Long = minTimeTriggerWifiScan
        override fun getMaxWifi(): Int = maxWifi
        override fun getMinWifiRssi(): Int = minWifiRssi
        override fun getMaxAccuracy(): Int = maxAccuracy
        override fun getMaxTimeGroupByWifiScan(): Long = maxTimeGroupByWifiScan
        override fun getMaxDistance(): Int = maxDistance

    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): LocationGroupSettings? {
        // Returns null for a null element, and fails with ClassCastException when the element is
        // an array or primitive.
        return json?.let { JsonLocationGroupSettings(it as JsonObject) }
    }

    override fun serialize(src: LocationGroupSettings?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? = src?.let {
        // Values come from the getters, not from any source JSON. Defaults filled in during
        // reading are therefore written out as explicit numbers.
        JsonObject().apply {
            addProperty("maxDistance", it.getMaxDistance())
            addProperty("maxAccuracy", it.getMaxAccuracy())
            addProperty("minWifiRssi", it.getMinWifiRssi())
            addProperty("maxWifi", it.getMaxWifi())
            addProperty("minTimeTriggerWifiScan", it.getMinTimeTriggerWifiScan())
            addProperty("maxTimeGroupByWifiScan", it.getMaxTimeGroupByWifiScan())
        }
    }
}
