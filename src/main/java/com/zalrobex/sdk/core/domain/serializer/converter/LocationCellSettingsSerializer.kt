/*
 * Converts LocationCellSettings to and from JSON with four keys. On read, the object is wrapped in
 * a view whose values are parsed lazily, and each falls back to Defaults.Default when its key is
 * absent. On write, all four keys are always emitted, so after a round trip any absent key becomes
 * an explicit default value.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.LocationCellSettings
import com.zalrobex.weplansdk.LocationCellSettings.Defaults
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class LocationCellSettingsSerializer: ItemSerializer<LocationCellSettings> {

    class JsonLocationCellSettings(json: JsonObject): LocationCellSettings {

        /**
         * Each getter below returns one of these lazy values, so the JsonObject stays referenced
         * and is parsed at the first call. Any edit to it before that call is seen.
         */
        private val minAccuracy: Int by lazy { json["locationMinAccuracy"]?.asInt ?: Defaults.Default.getLocationMinAccuracy() }
        private val maxElapsedTime: Int by lazy { json["locationMaxElapsedTime"]?.asInt ?: Defaults.Default.getLocationMaxElapsedTime() }
        /**
         * The fallback here is whatever Defaults.Default.getLocationGeohashLevel() returns.
         */
        private val geohashLevel: Int by lazy { json["locationGeohashLevel"]?.asInt ?: Defaults.Default.getLocationGeohashLevel() }
        /**
         * The value is stored under the key cellBanTime but exposed as getCellBanPeriod, and
         * serialize writes it back under that same key.
         */
        private val cellBanTime: Long by lazy { json["cellBanTime"]?.asLong ?: Defaults.Default.getCellBanPeriod() }

        override fun getLocationMinAccuracy(): Int = minAccuracy
        override fun getLocationMaxElapsedTime(): Int = maxElapsedTime
        override fun getLocationGeohashLevel(): Int = geohashLevel
        override fun getCellBanPeriod(): Long = cellBanTime

    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): LocationCellSettings? {
        // Null input yields null, and any element that is not an object throws ClassCastException
        // at the cast.
        return json?.let { JsonLocationCellSettings(it as JsonObject) }
    }

    override fun serialize(src: LocationCellSettings?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? = src?.let {
        JsonObject().apply {
            addProperty("locationMinAccuracy", it.getLocationMinAccuracy())
            addProperty("locationMaxElapsedTime", it.getLocationMaxElapsedTime())
            addProperty("locationGeohashLevel", it.getLocationGeohashLevel())
            addProperty("cellBanTime", it.getCellBanPeriod())
        }
    }
}
