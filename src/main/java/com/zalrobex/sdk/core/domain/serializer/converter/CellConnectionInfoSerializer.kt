/*
 * Converts CellConnectionInfo to and from a flat JSON object holding the registration flag, the
 * numeric connection status and the timestamp in milliseconds. Both directions share the private
 * Key names, so renaming a key changes the stored format. Null input gives null output in both
 * directions.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CellConnectionInfo
import com.zalrobex.weplansdk.ConnectionStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellConnectionInfoSerializer: ItemSerializer<CellConnectionInfo> {

    companion object {
        private object Key {
            internal const val registered = "registered"
            internal const val connectionStatus = "connectionStatus"
            internal const val timestamp = "timestamp"
        }
    }

    /**
     * A null element returns null, and any non-object element fails the cast. Missing fields are
     * filled with defaults by ConnectionInfoData.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellConnectionInfo? {
        json ?: return null
        return ConnectionInfoData(json as JsonObject)
    }

    override fun serialize(
        src: CellConnectionInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val info = src ?: return null
        val jsonObject = JsonObject()
        jsonObject.addProperty(Key.registered, info.isRegistered)
        // The status is stored as its numeric value and restored through ConnectionStatus.from.
        // The date is stored as WeplanDate.millis and restored with the WeplanDate constructor.
        jsonObject.addProperty(Key.connectionStatus, info.status.value)
        jsonObject.addProperty(Key.timestamp, info.date.millis)
        return jsonObject
    }

    /**
     * Fields are read once at construction. Example: {"registered": true} gives isRegistered true,
     * ConnectionStatus.Unknown and WeplanDate(0). An empty object gives false instead of true,
     * with the same two defaults.
     */
    class ConnectionInfoData(
        json: JsonObject
    ): CellConnectionInfo {

        override val isRegistered: Boolean = json[Key.registered]?.asBoolean ?: false

        override val status: ConnectionStatus = json[Key.connectionStatus]?.asInt?.let {
            ConnectionStatus.from(it)
        } ?: ConnectionStatus.Unknown

        override val date: WeplanDate = json[Key.timestamp]?.asLong?.let {
            WeplanDate(it)
        } ?: WeplanDate(0)
    }
}
