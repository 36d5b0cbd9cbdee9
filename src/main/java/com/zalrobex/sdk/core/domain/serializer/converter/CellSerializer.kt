/*
 * Converts a single Cell to a JSON object and back. Serialization writes a numeric type code, an
 * optional timestamp and status, and, for known cell types, the identity and signal under their
 * concrete classes, plus the last signal as a secondary pair. Deserialization reads the type code
 * first, because CellType.classes supplies the identity and signal classes used to parse the rest.
 * An unknown type gets Cell.UnknownCell's identity and no signal. The cell is built with
 * Cell.create, and setLastSignal is called afterwards only if a usable secondary signal is
 * present.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellConnectionInfo
import com.zalrobex.weplansdk.CellIdentity2
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class CellSerializer : ItemSerializer<Cell<CellIdentity2, CellConnection>> {

    /**
     * Holds the restored date and status; registration is not stored, so isRegistered always
     * answers as CellConnectionInfo.Unknown does.
     */
    class ConnectionInfo(
        override val date: WeplanDate,
        override val connectionStatus: ConnectionStatus,
    ) : CellConnectionInfo {
        override fun isRegistered(): Boolean = CellConnectionInfo.Unknown.isRegistered()
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Cell<CellIdentity2, CellConnection>? {
        json ?: return null
        json as JsonObject

        // The type key has no null check, so JSON without it throws here instead of returning a
        // cell.
        val cellInfoType = CellType.fromInt(json.get("type").asInt)

        val identity = if (cellInfoType == CellType.UNKNOWN) {
            Cell.UnknownCell.identity
        } else {
            // The cast to CellIdentity2 assumes that every identityClass is a CellIdentity2.
            getGson().fromJson(
                json.get("identity").asJsonObject,
                cellInfoType.classes.identityClass
            ) as CellIdentity2
        }

        val cellSignalStrength = if (cellInfoType == CellType.UNKNOWN) {
            null
        } else {
            // The signal is optional: if the key is missing, the cell is created with a null
            // connection.
            json.get("signalStrength")?.asJsonObject?.let {
                getGson().fromJson(
                    it,
                    cellInfoType.classes.signalClass
                ) as CellConnection
            }
        }

        // A missing timestamp becomes a date of 0 millis, which is also what the serializer's skip
        // of non-positive millis reads back as, and a missing status becomes
        // ConnectionStatus.Unknown.
        val connection = ConnectionInfo(
            date = WeplanDate(json.get("timestamp")?.asLong ?: 0L),
            connectionStatus = json.get("connectionStatus")?.asInt?.let { ConnectionStatus.fromInt(it) } ?: ConnectionStatus.Unknown
        )

        return Cell.create(
            identity = identity,
            connection = cellSignalStrength,
            connectionInfo = connection
        ).also {
            // A missing secondaryType, an unknown secondary type or a missing
            // secondarySignalStrength each returns from also early, leaving the cell without a
            // last signal.
            val secondaryCellInfoType =
                json.get("secondaryType")?.asInt?.let { type -> CellType.fromInt(type) } ?: return@also
            if (secondaryCellInfoType == CellType.UNKNOWN) {
                return@also
            }
            val secondaryCellSignalStrength = getGson().fromJson(
                json.get("secondarySignalStrength")?.asJsonObject ?: return@also,
                secondaryCellInfoType.classes.signalClass
            )
            it.setLastSignal(secondaryCellSignalStrength)
        }
    }

    override fun serialize(
        src: Cell<CellIdentity2, CellConnection>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null

        val obj = JsonObject()

        // The type is always written, since deserialize reads it unconditionally.
        obj.addProperty("type", src.cellType.value)

        // Timestamp and status are written only when the connection reports itself non-empty.
        if (src.connection.isNotEmpty()) {
            // For example, a date of 0 millis writes no timestamp key, and it deserializes back to
            // 0.
            if (src.connection.date.millis > 0L) {
                obj.addProperty("timestamp", src.connection.date.millis)
            }

            obj.addProperty("connectionStatus", src.connection.connectionStatus.value)
        }

        // Unknown cells write no identity or signal, which mirrors deserialize ignoring them for
        // that type.
        if (src.cellType != CellType.UNKNOWN) {
            (src.identity).also {
                // Passing the concrete identityClass makes Gson serialize the fields of the actual
                // class rather than the declared type.
                obj.add("identity", getGson().toJsonTree(it, it.identityClass))
            }

            src.signal?.also {
                obj.add("signalStrength", getGson().toJsonTree(it, it.signalClass))
            }
        }

        src.lastSignal?.also {
            // The secondary type and signal are written together, so the reader either finds both
            // or stops at the first missing key.
            if (it.type != CellType.UNKNOWN) {
                obj.addProperty("secondaryType", it.type.value)
                obj.add("secondarySignalStrength", getGson().toJsonTree(it, it.signalClass))
            }
        }

        return obj
    }

    companion object {
        /**
         * The Gson is built once on first use from the identity and signal classes of NR, LTE,
         * WCDMA, GSM and CDMA.
         */
        private val gsonLazy: Lazy<Gson> = lazy {
            GsonFactory.create(
                listOf(
                    CellType.NR.classes.identityClass,
                    CellType.NR.classes.signalClass,
                    CellType.LTE.classes.identityClass,
                    CellType.LTE.classes.signalClass,
                    CellType.WCDMA.classes.identityClass,
                    CellType.WCDMA.classes.signalClass,
                    CellType.GSM.classes.identityClass,
                    CellType.GSM.classes.signalClass,
                    CellType.CDMA.classes.identityClass,
                    CellType.CDMA.classes.signalClass
                )
            )
        }

        private fun getGson(): Gson = gsonLazy.value
    }
}
