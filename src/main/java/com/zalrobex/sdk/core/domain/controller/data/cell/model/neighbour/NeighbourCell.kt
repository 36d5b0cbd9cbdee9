/*
 * Models one neighbouring radio cell as an identity, an optional signal and an optional
 * connection, with one subclass per technology plus a single unknown object. The companion's
 * create picks the subclass from the runtime types of identity and signal. fromJson and toJson
 * convert lists of cells through one lazily built converter and a shared list type token. Each
 * subclass fixes its own type tag, so readers can branch on type rather than on class.
 */
package com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour

import com.zalrobex.weplansdk.CellConnectionInfo
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.GsmNeighbourIdentity
import com.zalrobex.weplansdk.GsmNeighbourSignal
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.LteCellIdentity
import com.zalrobex.weplansdk.LteCellSignal
import com.zalrobex.weplansdk.NeighbourCellIdentity
import com.zalrobex.weplansdk.NeighbourCellSignal
import com.zalrobex.weplansdk.NrCellIdentity
import com.zalrobex.weplansdk.NrCellSignal
import com.zalrobex.weplansdk.WcdmaCellIdentity
import com.zalrobex.weplansdk.WcdmaCellSignal
import com.google.gson.reflect.TypeToken

/**
 * Sealed plus a private constructor means only the nested subclasses below can extend this class;
 * connection is stored but never exposed outside it.
 */
sealed class NeighbourCell<CellIdentity : NeighbourCellIdentity, CellSignal : NeighbourCellSignal> private constructor(
    val identity: CellIdentity,
    val signal: CellSignal?,
    private val connection: CellConnectionInfo?,
) {

    companion object {
        /**
         * Built on first access by invoking the supplier object, so one converter for the whole
         * hierarchy is created and then shared by fromJson and toJson.
         */
        private val serializer: JsonConverter<NeighbourCell<*, *>> by lazy(NeighbourCellSerializerSupplier)

        /**
         * The anonymous subclass keeps the full List<NeighbourCell> type at runtime, which erasure
         * would otherwise drop, so the converter knows the element type.
         */
        private val listTypeToken: TypeToken<List<NeighbourCell<*, *>>> = object : TypeToken<List<NeighbourCell<*, *>>>() {}
        internal fun getTypeToken(): TypeToken<List<NeighbourCell<*, *>>> = listTypeToken

        internal fun getSerializer() = serializer

        // Picks the cell type from the identity; a signal of another technology falls back to the unknown cell
        internal fun <CellIdentity: NeighbourCellIdentity, CellSignal: NeighbourCellSignal> create(
            identity: CellIdentity,
            signal: CellSignal?,
            connection: CellConnectionInfo? = null
        ): NeighbourCell<CellIdentity, CellSignal> {
            return when {
                // Branches run top to bottom and the first match wins: an LteCellIdentity with a
                // null signal builds an LteNeighbourCell, while the same identity with an
                // NrCellSignal matches no branch.
                identity is NrCellIdentity && (signal == null || signal is NrCellSignal) -> NrNeighbourCell(identity, signal as NrCellSignal?, connection)
                identity is LteCellIdentity && (signal == null || signal is LteCellSignal) -> LteNeighbourCell(identity, signal as LteCellSignal?, connection)
                identity is WcdmaCellIdentity && (signal == null || signal is WcdmaCellSignal) -> WcdmaNeighbourCell(identity, signal as WcdmaCellSignal?, connection)
                identity is GsmNeighbourIdentity && (signal == null || signal is GsmNeighbourSignal) -> GsmNeighbourCell(identity, signal as GsmNeighbourSignal?, connection)
                else -> UnknownNeighbourCell
            } as NeighbourCell<CellIdentity, CellSignal>
        }

        /**
         * A null string and a null result from the converter both end up as an empty list.
         */
        fun fromJson(json: String?): List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>> {
            val list = json?.let { stringJson ->
                getSerializer().fromJson<List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>>>(stringJson, getTypeToken())
            }

            return list ?: listOf()
        }

        /**
         * Uses the same list type token as fromJson, so both directions describe the list with the
         * same element type.
         */
        fun toJson(deviceList: List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>>): String {
            return getSerializer().toJson(deviceList, getTypeToken())
        }
    }

    abstract val type: CellType

    class NrNeighbourCell internal constructor(
        identity: NrCellIdentity,
        signal: NrCellSignal?,
        connection: CellConnectionInfo?,
    ) : NeighbourCell<NrCellIdentity, NrCellSignal>(identity, signal, connection) {
        override val type: CellType = CellType.NR
    }

    class LteNeighbourCell internal constructor(
        identity: LteCellIdentity,
        signal: LteCellSignal?,
        connection: CellConnectionInfo?,
    ) : NeighbourCell<LteCellIdentity, LteCellSignal>(identity, signal, connection) {
        override val type: CellType = CellType.LTE
    }

    class WcdmaNeighbourCell internal constructor(
        identity: WcdmaCellIdentity,
        signal: WcdmaCellSignal?,
        connection: CellConnectionInfo?,
    ) : NeighbourCell<WcdmaCellIdentity, WcdmaCellSignal>(identity, signal, connection) {
        override val type: CellType = CellType.WCDMA
    }

    class GsmNeighbourCell internal constructor(
        identity: GsmNeighbourIdentity,
        signal: GsmNeighbourSignal?,
        connection: CellConnectionInfo?,
    ) : NeighbourCell<GsmNeighbourIdentity, GsmNeighbourSignal>(identity, signal, connection) {
        override val type: CellType = CellType.GSM
    }

    /**
     * One shared instance with no signal and no connection, returned by create whenever no
     * technology branch matches.
     */
    internal object UnknownNeighbourCell : NeighbourCell<NeighbourCellIdentity.Unknown, NeighbourCellSignal>(
        identity = NeighbourCellIdentity.Unknown,
        signal = null,
        connection = null,
    ) {
        override val type: CellType = CellType.UNKNOWN
    }
}
