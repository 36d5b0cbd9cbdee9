/*
 * Converts GSM cell signal readings to and from Gson JSON trees. On writing, the shared
 * CellSignalStrengthSerializer builds the common fields, and then signalStrength, bitErrorRate and
 * timingAdvance are appended, skipping any that equal Int.MAX_VALUE. On reading, the JsonObject is
 * wrapped in GsmCellSignalStrength, which reads each key only when first accessed and uses a
 * default when the key is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellSignalSource
import com.zalrobex.weplansdk.CellSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class GsmCellSignalStrengthSerializer : ItemSerializer<CellSignalStrength> {

    // Int.MAX_VALUE marks a value that is not available, so it is left out
    private fun addPropertyIfValid(json: JsonObject, propertyName: String, value: Int) {
        if (value == Int.MAX_VALUE) return
        json.addProperty(propertyName, value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CellSignalStrength {
        // The cast throws ClassCastException if the element is not a JSON object, and no key is
        // read until a property is accessed.
        return GsmCellSignalStrength(json as JsonObject)
    }

    override fun serialize(
        src: CellSignalStrength,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The base serializer's result is cast to JsonObject so that the GSM keys go into the same
        // flat object rather than a nested one.
        val jsonObject = CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject
        addPropertyIfValid(jsonObject, "signalStrength", src.signalStrength)
        addPropertyIfValid(jsonObject, "bitErrorRate", src.bitErrorRate)
        // Round-trip example: a timingAdvance of Int.MAX_VALUE is left out here and read back as
        // Int.MAX_VALUE, but a signalStrength left out is read back as 99.
        addPropertyIfValid(jsonObject, "timingAdvance", src.timingAdvance)

        return jsonObject
    }

    class GsmCellSignalStrength(json: JsonObject) : CellSignalStrength {

        /**
         * A missing source key yields CellSignalSource.Unknown, and this is evaluated once at
         * construction, unlike the lazy fields below.
         */
        override val source: CellSignalSource = json.get("source")
            ?.asInt
            ?.let { sourceCode ->
                CellSignalSource.fromValue(sourceCode)
            }
            ?: CellSignalSource.Unknown

        /**
         * Each lazy reads its key at most once and caches the result, keeping the JSON object
         * referenced until then.
         */
        private val signalLevelLazy = lazy {
            json.get(CellSignalStrengthSerializer.SignalKeys.asuLevelKey)?.asInt ?: 99
        }

        private fun readSignalLevel(): Int = signalLevelLazy.value

        private val bitErrorRateLazy = lazy {
            json.get("bitErrorRate")?.asInt ?: 99
        }

        private fun readBitErrorRate(): Int = bitErrorRateLazy.value

        private val rssiLazy = lazy {
            json.get(CellSignalStrengthSerializer.SignalKeys.dbmKey)?.asInt ?: Int.MAX_VALUE
        }

        private fun readRssi(): Int = rssiLazy.value

        private val cellIdLazy = lazy {
            json.get(CellSignalStrengthSerializer.SignalKeys.levelKey)?.asInt ?: 0
        }

        private val signalStrengthLazy = lazy {
            json.get("signalStrength")?.asInt ?: 99
        }

        private fun readSignalStrength(): Int = signalStrengthLazy.value

        private val timingAdvanceLazy = lazy {
            json.get("timingAdvance")?.asInt ?: Int.MAX_VALUE
        }

        private fun readTimingAdvance(): Int = timingAdvanceLazy.value
        override val signalStrength: Int
            get() = readSignalStrength()
        override val rssi: Int
            get() = readRssi()
        override val bitErrorRate: Int
            get() = readBitErrorRate()
        override val timingAdvance: Int
            get() = readTimingAdvance()
        override val signalLevel: Int
            get() = readSignalLevel()

    }
}
