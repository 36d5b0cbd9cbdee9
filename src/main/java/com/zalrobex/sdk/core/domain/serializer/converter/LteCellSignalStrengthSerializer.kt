/*
 * Converts LTE cell signal readings to and from Gson JSON objects. Serialization starts from the
 * object built by CellSignalStrengthSerializer and adds the LTE-only fields to it. Deserialization
 * wraps the JsonObject in JsonLteCellSignalStrength, which reads each field from it when that
 * field is first needed.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellSignalSource
import com.zalrobex.weplansdk.LteCellSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class LteCellSignalStrengthSerializer: ItemSerializer<LteCellSignalStrength> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LteCellSignalStrength {
        // This throws ClassCastException if the element is not a JSON object. The wrapper keeps a
        // reference to the object and reads from it later.
        return JsonLteCellSignalStrength(json as JsonObject)
    }

    override fun serialize(
        src: LteCellSignalStrength,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The cast requires the shared serializer to return a JsonObject. The LTE keys are then
        // added to that same object, so a key it already wrote under the same name would be
        // replaced.
        return (CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            addIfValid("signalStrength", src.signalStrength)
            addIfValid("rsrp", src.rsrp)
            addIfValid("rsrq", src.rsrq)
            addIfValid("rssnr", src.rssnr)
            addIfValid("cqi", src.cqi)
            addIfValid("timingAdvance", src.timingAdvance)
            addIfValid("rssi", src.rssi)
        }
    }

    // Int.MAX_VALUE marks an unavailable value, which is left out
    private fun JsonObject.addIfValid(name: String, value: Int) {
        if (value != Int.MAX_VALUE) {
            addProperty(name, value)
        }
    }

    internal class JsonLteCellSignalStrength(json: JsonObject): LteCellSignalStrength {

        /**
         * This is resolved once at construction, unlike the lazy fields below. A missing key gives
         * CellSignalSource.Unknown.
         */
        override val source: CellSignalSource = json.get("source")?.asInt
            ?.let { CellSignalSource.fromKey(it) } ?: CellSignalSource.Unknown

        /**
         * Each lazy field is parsed on first access, so a malformed value fails then rather than
         * at construction. A missing key gives Int.MAX_VALUE, which serialize leaves out again, so
         * absent fields stay absent through a round trip.
         */
        override val cqi: Int by lazy { json.get("cqi")?.asInt ?: Int.MAX_VALUE }

        override val dbm: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.dbmKey)?.asInt ?: Int.MAX_VALUE }

        override val asuLevel: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.asuLevelKey)?.asInt ?: 99 }

        // Parsed but not exposed through LteCellSignalStrength
        private val level: Int by lazy { json.get(CellSignalStrengthSerializer.SignalKeys.levelKey)?.asInt ?: 0 }

        override val rsrp: Int by lazy { json.get("rsrp")?.asInt ?: Int.MAX_VALUE }

        override val rsrq: Int by lazy { json.get("rsrq")?.asInt ?: Int.MAX_VALUE }

        override val rssi: Int by lazy { json.get("rssi")?.asInt ?: Int.MAX_VALUE }

        override val rssnr: Int by lazy { json.get("rssnr")?.asInt ?: Int.MAX_VALUE }

        override val signalStrength: Int by lazy { json.get("signalStrength")?.asInt ?: Int.MAX_VALUE }

        override val timingAdvance: Int by lazy { json.get("timingAdvance")?.asInt ?: Int.MAX_VALUE }

    }
}
