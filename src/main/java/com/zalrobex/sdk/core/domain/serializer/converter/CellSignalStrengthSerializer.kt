/*
 * Writes a CellConnection as a JSON object. The source value is always included, while dbm and
 * asuLevel are included only when they are not Int.MAX_VALUE, which acts as the marker for an
 * unavailable reading.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.weplansdk.CellConnection
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellSignalStrengthSerializer : JsonSerializer<CellConnection> {
    override fun serialize(
        src: CellConnection,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            this.addProperty(SignalKeys.sourceKey, src.source.value)
            // For example, a dbm of Int.MAX_VALUE with an asuLevel of 31 gives only source and
            // asuLevel 31.
            if (src.dbm != Int.MAX_VALUE) {
                this.addProperty(SignalKeys.dbmKey, src.dbm)
            }
            if (src.asuLevel != Int.MAX_VALUE) {
                this.addProperty(SignalKeys.asuLevelKey, src.asuLevel)
            }
        }
    }

    object SignalKeys {
        val sourceKey = "source"
        val dbmKey = "dbm"
        val asuLevelKey = "asuLevel"
        val levelKey = "level"
    }
}
