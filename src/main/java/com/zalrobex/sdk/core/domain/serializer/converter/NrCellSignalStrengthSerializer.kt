/*
 * Converts a CellSignalStrength to and from a Gson JsonObject. deserialize wraps the object in
 * NrCellSignalStrength, which reads source and timingAdvanceMicros at construction and reads every
 * other field lazily on its first access. serialize starts from the JsonObject that
 * CellSignalStrengthSerializer builds for the same src. It then appends the csi and ss
 * measurements and the timing advance, skipping any measurement equal to Int.MAX_VALUE.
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

internal class NrCellSignalStrengthSerializer: ItemSerializer<CellSignalStrength> {

    companion object {

        /**
         * Int.MAX_VALUE is the reader's default for a missing measurement key, so an absent field
         * stays absent after a round trip; for example, ssSinr Int.MAX_VALUE writes nothing, while
         * ssSinr 12 writes "ssSinr": 12.
         */
        private fun JsonObject.putIfPresent(name: String, value: Int) {
            if (value != Int.MAX_VALUE) {
                addProperty(name, value)
            }
        }
    }

    /**
     * The lazy blocks hold the JsonObject, so a type or JsonNull error in a measurement key
     * surfaces when that value is first read, not at construction.
     */
    class NrCellSignalStrength(json: JsonObject): CellSignalStrength {

        override val source: CellSignalSource
        private val csiRsrp: Lazy<Int>
        private val csiRsrq: Lazy<Int>
        private val csiSinr: Lazy<Int>
        private val ssRsrp: Lazy<Int>
        private val ssRsrq: Lazy<Int>
        private val ssSinr: Lazy<Int>
        private val dbm: Lazy<Int>
        private val asuLevel: Lazy<Int>
        private val level: Lazy<Int>
        override val timingAdvanceMicros: Int?

        init {

            source = json["source"]?.let { CellSignalSource.fromValue(it.asInt) } ?: CellSignalSource.Unknown
            csiRsrp = lazy { json["csiRsrp"]?.asInt ?: Int.MAX_VALUE }
            csiRsrq = lazy { json["csiRsrq"]?.asInt ?: Int.MAX_VALUE }
            csiSinr = lazy { json["csiSinr"]?.asInt ?: Int.MAX_VALUE }
            ssRsrp = lazy { json["ssRsrp"]?.asInt ?: Int.MAX_VALUE }
            ssRsrq = lazy { json["ssRsrq"]?.asInt ?: Int.MAX_VALUE }
            ssSinr = lazy { json["ssSinr"]?.asInt ?: Int.MAX_VALUE }
            // These key names come from CellSignalStrengthSerializer.SignalKeys, so reading agrees
            // with the delegated writer only while both use that object.
            dbm = lazy { json[CellSignalStrengthSerializer.SignalKeys.dbm]?.asInt ?: Int.MAX_VALUE }
            // Defaults differ by field: asuLevel falls back to 99 and level to 0 instead of
            // Int.MAX_VALUE.
            asuLevel = lazy { json[CellSignalStrengthSerializer.SignalKeys.asuLevel]?.asInt ?: 99 }
            level = lazy { json[CellSignalStrengthSerializer.SignalKeys.level]?.asInt ?: 0 }
            // An absent key gives null, and serialize writes the value back only when it is
            // non-null.
            timingAdvanceMicros = json["timingAdvanceMicros"]?.asInt
        }

        override fun getCsiRsrp(): Int = csiRsrp.value
        override fun getCsiRsrq(): Int = csiRsrq.value
        override fun getCsiSinr(): Int = csiSinr.value
        override fun getSsRsrp(): Int = ssRsrp.value
        override fun getSsRsrq(): Int = ssRsrq.value
        override fun getSsSinr(): Int = ssSinr.value
        override fun getAsuLevel(): Int = asuLevel.value
        override fun getDbm(): Int = dbm.value
    }

    /**
     * The cast is unchecked, so a non-object element such as an array throws ClassCastException.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellSignalStrength? = if (json == null) null else NrCellSignalStrength(json as JsonObject)

    /**
     * The base keys keep whatever form the delegated serializer gives them, and the cast requires
     * that serializer to return a JsonObject.
     */
    override fun serialize(
        src: CellSignalStrength?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement? = if (src == null) null else (CellSignalStrengthSerializer()
        .serialize(src, typeOfSrc, context) as JsonObject).apply {

            putIfPresent("csiRsrp", src.getCsiRsrp())
            putIfPresent("csiRsrq", src.getCsiRsrq())
            putIfPresent("csiSinr", src.getCsiSinr())
            putIfPresent("ssRsrp", src.getSsRsrp())
            putIfPresent("ssRsrq", src.getSsRsrq())
            putIfPresent("ssSinr", src.getSsSinr())
            src.timingAdvanceMicros?.let {
                addProperty("timingAdvanceMicros", it)
            }
        }
}
