/*
 * Converts a CpuCore to a flat JSON object and back. Serialization always writes the index and the
 * three frequencies, and writes temp only when it is non-null. CpuCoreData reads each key back
 * when it is constructed, using the matching CpuCore.Default value for any missing integer and
 * leaving temp null when it is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CpuCore
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class CpuCoreSerializer : ItemSerializer<CpuCore> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CpuCore? {
        // A null element gives null, and a non-object element fails the cast with a
        // ClassCastException.
        json ?: return null

        return CpuCoreData(json as JsonObject)
    }

    override fun serialize(
        src: CpuCore?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null
        return JsonObject().apply {
            this.addProperty("index", src.index)
            this.addProperty("freqMin", src.freqMin)
            this.addProperty("freqMax", src.freqMax)
            this.addProperty("freqCurrent", src.freqCurrent)
            src.temp?.also { temp ->
                this.addProperty("temp", temp)
            }
        }
    }

    class CpuCoreData(json: JsonObject) : CpuCore {
        override val freqMax: Int
        override val freqCurrent: Int
        override val index: Int
        override val temp: Int?
        override val freqMin: Int

        init {
            // Each integer falls back on its own, so JSON holding only index gets every frequency
            // from CpuCore.Default.
            index = json.get("index")?.asInt ?: CpuCore.Default.index
            freqMin = json.get("freqMin")?.asInt ?: CpuCore.Default.freqMin
            freqMax = json.get("freqMax")?.asInt ?: CpuCore.Default.freqMax
            freqCurrent = json.get("freqCurrent")?.asInt ?: CpuCore.Default.freqCurrent
            // temp has no default, so an absent temperature stays null, just as the serializer
            // omits it for null.
            temp = json.get("temp")?.asInt
        }
    }

    companion object
}
