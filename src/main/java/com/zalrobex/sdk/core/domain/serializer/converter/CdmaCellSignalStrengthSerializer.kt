/*
 * Converts CDMA and EVDO signal-strength readings to and from Gson JSON objects. On serialization,
 * CellSignalStrengthSerializer writes the shared cell fields first. Each CDMA and EVDO metric is
 * then added to that same object, but only when its value differs from Int.MAX_VALUE. On
 * deserialization, the JsonObject is wrapped in CdmaSignalStrengthData, which reads every key once
 * and substitutes a default when a key is missing. Key names must match exactly in both
 * directions, including the all-lowercase "cdmadbm".
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CdmaCellSignalStrength
import com.zalrobex.weplansdk.CellSignalSource
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CdmaCellSignalStrengthSerializer: ItemSerializer<CdmaCellSignalStrength> {

    /**
     * Casts the element straight to JsonObject, so an array, primitive or JsonNull fails with
     * ClassCastException. A present key holding a non-numeric value fails inside the constructor
     * when asInt is called.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CdmaCellSignalStrength = CdmaSignalStrengthData(
        json as JsonObject
    )

    override fun serialize(
        src: CdmaCellSignalStrength,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A fresh base serializer is created on each call. Its result is cast to JsonObject so the
        // CDMA fields land in the same object as the shared ones.
        val serializer = CellSignalStrengthSerializer()
        val jsonObject = serializer.serialize(src, typeOfSrc, context) as JsonObject

        // Example: a cdmaDbm of -85 is written as "cdmadbm": -85, while Int.MAX_VALUE leaves the
        // key out. Reading that JSON back then restores Int.MAX_VALUE.
        if (src.cdmaDbm != Int.MAX_VALUE) {
            jsonObject.addProperty("cdmadbm", src.cdmaDbm)
        }
        if (src.cdmaEcio != Int.MAX_VALUE) {
            jsonObject.addProperty("cdmaEcio", src.cdmaEcio)
        }
        if (src.cdmaLevel != Int.MAX_VALUE) {
            jsonObject.addProperty("cdmaLevel", src.cdmaLevel)
        }
        if (src.evdoDbm != Int.MAX_VALUE) {
            jsonObject.addProperty("evdoDbm", src.evdoDbm)
        }
        if (src.evdoEcio != Int.MAX_VALUE) {
            jsonObject.addProperty("evdoEcio", src.evdoEcio)
        }
        if (src.evdoLevel != Int.MAX_VALUE) {
            jsonObject.addProperty("evdoLevel", src.evdoLevel)
        }
        if (src.evdoSnr != Int.MAX_VALUE) {
            jsonObject.addProperty("evdoSnr", src.evdoSnr)
        }

        return jsonObject
    }

    /**
     * Every value is copied out of the JsonObject during construction, so later edits to that
     * object are not reflected here.
     */
    class CdmaSignalStrengthData(jsonObject: JsonObject): CdmaCellSignalStrength {

        /**
         * A missing "source" key yields CellSignalSource.Unknown; any numeric value is mapped
         * through CellSignalSource.from.
         */
        override val source: CellSignalSource = jsonObject["source"]?.asInt?.let {
            CellSignalSource.from(it)
        } ?: CellSignalSource.Unknown

        override val cdmaDbm: Int = if(jsonObject.has("cdmadbm")) jsonObject["cdmadbm"].asInt else Int.MAX_VALUE

        override val cdmaEcio: Int = if(jsonObject.has("cdmaEcio")) jsonObject["cdmaEcio"].asInt else Int.MAX_VALUE

        override val cdmaLevel: Int = if(jsonObject.has("cdmaLevel")) jsonObject["cdmaLevel"].asInt else Int.MAX_VALUE

        override val evdoDbm: Int = if(jsonObject.has("evdoDbm")) jsonObject["evdoDbm"].asInt else Int.MAX_VALUE

        override val evdoEcio: Int = if(jsonObject.has("evdoEcio")) jsonObject["evdoEcio"].asInt else Int.MAX_VALUE

        override val evdoLevel: Int = if(jsonObject.has("evdoLevel")) jsonObject["evdoLevel"].asInt else 0

        override val evdoSnr: Int = if(jsonObject.has("evdoSnr")) jsonObject["evdoSnr"].asInt else Int.MAX_VALUE

        /**
         * Uses the key names from CellSignalStrengthSerializer.SignalKeys so it reads exactly what
         * the base serializer wrote; a missing dbm reads as Int.MAX_VALUE.
         */
        override val cellDbm: Int = with(CellSignalStrengthSerializer.SignalKeys) {
            if(jsonObject.has(dbmKey)) jsonObject[dbmKey].asInt else Int.MAX_VALUE
        }

        /**
         * A missing ASU key reads as 99 rather than Int.MAX_VALUE.
         */
        override val cellAsu: Int = with(CellSignalStrengthSerializer.SignalKeys) {
            if(jsonObject.has(asuLevelKey)) jsonObject[asuLevelKey].asInt else 99
        }

        // Read but not exposed through the interface
        private val cellLevel: Int = with(CellSignalStrengthSerializer.SignalKeys) {
            if(jsonObject.has(levelKey)) jsonObject[levelKey].asInt else 0
        }
    }
}
