package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellSignalSource
import com.zalrobex.weplansdk.WcdmaCellSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * Unavailable readings are dropped on write and restored as Int.MAX_VALUE on read.
 */
class WcdmaCellSignalStrengthSerializer: ItemSerializer<WcdmaCellSignalStrength> {

    // Int.MAX_VALUE marks an unavailable value, which is left out of the output
    private fun JsonObject.addPropertyIfValid(name: String, value: Int) {
        if (value == Int.MAX_VALUE) {
            return
        }

        addProperty(name, value)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaCellSignalStrength {
        // Assumes the input is a JSON object; any other element type fails the cast here rather
        // than yielding an empty strength.
        return WcdmaSignalStrength(json as JsonObject)
    }

    override fun serialize(src: WcdmaCellSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The base serializer writes the shared fields first, and the WCDMA-specific ones are
        // appended to that same object.
        return (CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            addPropertyIfValid("bitErrorRate", src.bitErrorRate)
            addPropertyIfValid("rssi", src.rssi)
            addPropertyIfValid("rscp", src.rscp)
            addPropertyIfValid("ecno", src.ecno)
        }
    }

    class WcdmaSignalStrength(json: JsonObject):
        WcdmaCellSignalStrength {
        /**
         * A missing "source" key falls back to Unknown instead of failing.
         */
        override val source: CellSignalSource = json.get("source")?.let { CellSignalSource.fromValue(it.asInt) } ?: CellSignalSource.Unknown
        /**
         * Missing keys default to Int.MAX_VALUE, the same marker that serialize omits, so an
         * absent field survives a round trip as absent.
         */
        override val firstValue: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.asuLevelKey)?.asInt ?: Int.MAX_VALUE }
        override val secondValue: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.dbmKey)?.asInt ?: Int.MAX_VALUE }
        // Parsed on demand but not exposed through the interface
        private val thirdValue: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.levelKey)?.asInt ?: Int.MAX_VALUE }
        override val bitErrorRate: Int by lazy { json.get("bitErrorRate")?.asInt ?: Int.MAX_VALUE }
        override val rssi: Int by lazy { json.get("rssi")?.asInt ?: Int.MAX_VALUE }
        override val rscp: Int by lazy { json.get("rscp")?.asInt ?: Int.MAX_VALUE }
        override val ecno: Int by lazy { json.get("ecno")?.asInt ?: Int.MAX_VALUE }
    }
}
