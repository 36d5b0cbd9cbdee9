/*
 * Converts a ProfileConfig, which maps twelve detected conditions to a DetectedState, to and from
 * JSON, and is registered directly as a Gson serializer and deserializer. On read, each
 * condition's value is taken as a string and decoded with DetectedState.fromValue. The
 * app-foreground key and the three coverage keys fall back to ProfileConfig.Default when absent,
 * while the eight activity keys have no fallback. All fields are decoded eagerly, so any failure
 * happens inside deserialize.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.weplansdk.DetectedState
import com.zalrobex.weplansdk.LocationProfileSettings.ProfileConfig
import com.zalrobex.weplansdk.LocationProfileSettings.ProfileConfig.Default
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationProfileConfigSerializer: JsonSerializer<ProfileConfig>,
    JsonDeserializer<ProfileConfig> {

    class JsonProfileConfig(json: JsonObject) : ProfileConfig {

        /**
         * For these four keys, only a missing entry takes the Default getter's value. An explicit
         * JSON null is present as JsonNull, so asString throws on it instead.
         */
        private val appForegroundStatus: DetectedState = json["appForegroundStatus"]?.asString?.let { DetectedState.fromValue(it) } ?: Default.getAppForegroundStatus()
        private val coverageOff: DetectedState = json["coverageOff"]?.asString?.let { DetectedState.fromValue(it) } ?: Default.getCoverageOff()
        private val coverageLimited: DetectedState = json["coverageLimited"]?.asString?.let { DetectedState.fromValue(it) } ?: Default.getCoverageLimited()
        private val coverageNull: DetectedState = json["coverageNull"]?.asString?.let { DetectedState.fromValue(it) } ?: Default.getCoverageNull()
        /**
         * From here on, every key is required. If onFoot is absent, get returns null and asString
         * throws, so construction fails.
         */
        private val onFoot: DetectedState = DetectedState.fromValue(json["onFoot"].asString)
        private val walking: DetectedState = DetectedState.fromValue(json["walking"].asString)
        private val running: DetectedState = DetectedState.fromValue(json["running"].asString)
        private val inVehicle: DetectedState = DetectedState.fromValue(json["inVehicle"].asString)
        private val onBicycle: DetectedState = DetectedState.fromValue(json["onBicycle"].asString)
        private val still: DetectedState = DetectedState.fromValue(json["still"].asString)
        private val tilting: DetectedState = DetectedState.fromValue(json["tilting"].asString)
        private val unknown: DetectedState = DetectedState.fromValue(json["unknown"].asString)

        override fun getInVehicle(): DetectedState = inVehicle

        override fun getUnknown(): DetectedState = unknown

        override fun getTilting(): DetectedState = tilting

        override fun getCoverageOff(): DetectedState = coverageOff

        override fun getCoverageNull(): DetectedState = coverageNull

        override fun getAppForegroundStatus(): DetectedState = appForegroundStatus

        override fun getCoverageLimited(): DetectedState = coverageLimited

        override fun getRunning(): DetectedState = running

        override fun getWalking(): DetectedState = walking

        override fun getOnFoot(): DetectedState = onFoot

        override fun getStill(): DetectedState = still

        override fun getOnBicycle(): DetectedState = onBicycle
    }

    /**
     * Unlike the other converters, the return type is non-null and there is no null check, so a
     * null element fails at the cast instead of yielding null.
     */
    override fun deserialize(json: JsonElement?,
                              typeOfT: Type?,
                              context: JsonDeserializationContext?): ProfileConfig {
        return JsonProfileConfig(json as JsonObject)
    }

    override fun serialize(src: ProfileConfig?,
                            typeOfSrc: Type?,
                            context: JsonSerializationContext?): JsonElement {
        // A null source gives an empty object rather than JSON null. Passing that object back to
        // deserialize fails at onFoot, the first required key read after the four defaulted ones.
        if (src == null) return JsonObject()
        return JsonObject().apply {
            // There is one key per getter, named as the reader expects, so every written object
            // carries all twelve keys, including the eight that the reader requires.
            addProperty("appForegroundStatus", src.getAppForegroundStatus().getValue())
            addProperty("coverageOff", src.getCoverageOff().getValue())
            addProperty("coverageLimited", src.getCoverageLimited().getValue())
            addProperty("coverageNull", src.getCoverageNull().getValue())
            addProperty("onFoot", src.getOnFoot().getValue())
            addProperty("walking", src.getWalking().getValue())
            addProperty("running", src.getRunning().getValue())
            addProperty("inVehicle", src.getInVehicle().getValue())
            addProperty("onBicycle", src.getOnBicycle().getValue())
            addProperty("still", src.getStill().getValue())
            addProperty("tilting", src.getTilting().getValue())
            addProperty("unknown", src.getUnknown().getValue())
        }
    }
}
