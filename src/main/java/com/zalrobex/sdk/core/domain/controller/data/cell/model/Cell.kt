/*
 * Models a serving cell as a sealed hierarchy with one subclass per radio technology (NR, LTE,
 * WCDMA, GSM, CDMA) plus an UnknownCell singleton, each holding a typed identity, an optional
 * typed signal and optional connection info. The companion's createCell chooses the subclass from
 * the runtime types of identity and signal. Its JSON helpers convert single cells and lists
 * through one converter built lazily on first use. Each subclass reports its CellType and can turn
 * itself into a NeighbourCell value, gated by OS version, and a last signal can be attached after
 * construction apart from the constructor's signal.
 */
package com.zalrobex.sdk.core.domain.controller.data.cell.model

import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CdmaCellIdentity
import com.zalrobex.weplansdk.CdmaCellSignalStrength
import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellConnectionInfo
import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellIdentity2
import com.zalrobex.weplansdk.CellSignalStrength
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.GsmCellIdentity
import com.zalrobex.weplansdk.GsmNeighbourIdentity
import com.zalrobex.weplansdk.GsmNeighbourSignal
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.LteCellIdentity
import com.zalrobex.weplansdk.LteCellSignal
import com.zalrobex.weplansdk.LteCellSignalInfo
import com.zalrobex.weplansdk.NeighbourCellIdentity
import com.zalrobex.weplansdk.NeighbourCellSignal
import com.zalrobex.weplansdk.NrCellIdentity
import com.zalrobex.weplansdk.NrCellIdentityInfo
import com.zalrobex.weplansdk.NrCellSignal
import com.zalrobex.weplansdk.NrCellSignalInfo
import com.zalrobex.weplansdk.WcdmaCellIdentity
import com.zalrobex.weplansdk.WcdmaCellIdentity2
import com.zalrobex.weplansdk.WcdmaCellSignal
import com.zalrobex.weplansdk.WcdmaCellSignalInfo
import com.google.gson.reflect.TypeToken

/**
 * The private constructor means only the nested subclasses can create instances, so every Cell is
 * one of the listed kinds; identity is required while signal and connection may be null.
 */
sealed class Cell<IDENTITY : CellIdentity2, SIGNAL : CellConnection> private constructor(
    private val identity: IDENTITY,
    private val signal: SIGNAL?,
    private val connection: CellConnectionInfo?
) : CellData {

    companion object {

        /**
         * Built on the first JSON call and then reused by every cell and every companion helper.
         */
        private val serializerLazy: Lazy<JsonConverter<Cell<*, *>>> = lazy {
            GsonFactory.create(Cell::class.java)
        }

        private val serializer get() = serializerLazy.value

        /**
         * The anonymous TypeToken subclass keeps the full List<Cell<*, *>> type at runtime, which
         * Gson needs for lists whose elements are a generic type.
         */
        private val listTypeToken: TypeToken<List<Cell<*, *>>> = object : TypeToken<List<Cell<*, *>>>() {}

        // A signal of a different technology than the identity leads to the unknown cell
        fun createCell(
            identity: CellIdentity2,
            signal: CellConnection?,
            connection: CellConnectionInfo = CellConnectionInfo.Unknown
        ): Cell<CellIdentity2, CellConnection> {
            // Branches are tried top to bottom, and each signal check is nullable, so a null
            // signal matches every branch and the identity type alone decides: an
            // NrCellIdentityInfo with a null signal gives an NrCell with no signal. The casts only
            // widen the generic parameters, which are erased at runtime, and an omitted connection
            // defaults to CellConnectionInfo.Unknown.
            return when {
                identity is NrCellIdentityInfo && signal is NrCellSignalInfo? -> NrCell(identity, signal, connection) as Cell<CellIdentity2, CellConnection>
                identity is CellIdentity && signal is LteCellSignalInfo? -> LteCell(identity, signal, connection) as Cell<CellIdentity2, CellConnection>
                identity is WcdmaCellIdentity2 && signal is WcdmaCellSignalInfo? -> WcdmaCell(identity, signal, connection) as Cell<CellIdentity2, CellConnection>
                identity is GsmCellIdentity && signal is CellSignalStrength? -> GsmCell(identity, signal, connection) as Cell<CellIdentity2, CellConnection>
                identity is CdmaCellIdentity && signal is CdmaCellSignalStrength? -> CdmaCell(identity, signal, connection) as Cell<CellIdentity2, CellConnection>
                else -> UnknownCell
            }
        }

        fun fromJson(jsonString: String?): Cell<CellIdentity2, CellConnection>? {
            // A null string returns null before the converter is touched, so it is never created
            // or used for that call.
            if (jsonString == null) return null
            return serializer.fromJson(jsonString) as Cell<CellIdentity2, CellConnection>?
        }

        fun serializeCells(list: List<Cell<CellIdentity2, CellConnection>>): String =
            serializer.toJson(list, listTypeToken)

        fun fromJsonList(json: String?): List<Cell<CellIdentity2, CellConnection>> {
            // A null input string and a null parse result both end as an empty list, so callers
            // never receive null.
            val list = if (json == null) {
                null
            } else {
                serializer.fromJson(
                    json,
                    listTypeToken
                ) as List<Cell<CellIdentity2, CellConnection>>?
            }

            return list ?: emptyList()
        }
    }

    /**
     * Stores a signal apart from the one given at construction; getSignalStrength keeps returning
     * the constructor value.
     */
    fun setLastSignal(cellSignalStrength: CellConnection) {
        this.lastSignal = cellSignalStrength
    }

    /**
     * Starts as null and changes only through setLastSignal; it is not a constructor argument, so
     * createCell never fills it.
     */
    private var lastSignal: CellConnection? = null

    override fun getCellId(): Long = getIdentity().getCellId()
    override fun getSignalStrength(): SIGNAL? = signal
    override fun getIdentity(): IDENTITY = identity
    /**
     * The date comes from the connection, so a cell built with a null connection takes its date
     * from CellConnectionInfo.Unknown.
     */
    override fun getDate(): WeplanDate = getConnection().getDate()

    /**
     * Never returns null, because a missing connection is replaced by CellConnectionInfo.Unknown.
     */
    fun getConnection() = connection ?: CellConnectionInfo.Unknown
    open fun getLastSignal() = lastSignal
    /**
     * Serializes this single cell with the shared converter, the same one fromJson uses to parse.
     */
    open fun toJsonString(): String = serializer.toJson(this)
    abstract fun getCellType(): CellType
    /**
     * Returns this cell as a neighbour-cell value, or null where a subclass has no neighbour form
     * or the OS version check fails.
     */
    abstract fun getNeighbourCell(): NeighbourCell<*, *>?

    object UnknownCell : Cell<CellIdentity2, CellConnection>(
        identity = CellIdentity2.Unknown,
        signal = null,
        connection = CellConnectionInfo.Unknown
    ) {
        // createCell returns this singleton when no branch matches; it carries
        // CellIdentity2.Unknown, no signal and an unknown connection.
        override fun getCellType(): CellType = CellType.UNKNOWN
        override fun getNeighbourCell(): NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>? =
            null
    }

    class LteCell(
        identity: CellIdentity,
        signal: LteCellSignalInfo?,
        connection: CellConnectionInfo
    ) : Cell<CellIdentity, LteCellSignalInfo>(identity, signal, connection) {

        override fun getCellType(): CellType = CellType.LTE
        override fun getNeighbourCell(): NeighbourCell<LteCellIdentity, LteCellSignal>? {
            // Below Nougat no neighbour form is produced. Otherwise pci and earfcn are copied from
            // the identity and rssi, rsrp and rsrq from the signal, and a null signal gives a
            // neighbour without a signal.
            if (!OSVersionUtils.isGreaterOrEqualThanNougat()) return null

            return NeighbourCell.LteNeighbourCell(
                identity = LteIdentity(
                    pci = getIdentity().getPci(),
                    earfcn = getIdentity().getEarfcn(),
                ),
                signal = getSignalStrength()?.let {
                    LteSignal(
                        rssi = it.getRssi(),
                        rsrp = it.getRsrp(),
                        rsrq = it.getRsrq(),
                    )
                },
                connection = getConnection()
            )
        }

        /**
         * Plain holder for pci and earfcn, the only identity fields that the LTE neighbour keeps.
         */
        class LteIdentity(
            private val pci: Int,
            private val earfcn: Int
        ) : LteCellIdentity {
            override fun getPci(): Int = pci
            override fun getEarfcn(): Int = earfcn
        }

        class LteSignal(
            private val rssi: Int,
            private val rsrp: Int,
            private val rsrq: Int,
        ) : LteCellSignal {

            override fun getRssi(): Int = rssi
            override fun getRsrp(): Int = rsrp

            override fun getRsrq(): Int = rsrq

        }
    }

    class WcdmaCell(
        identity: WcdmaCellIdentity2,
        signal: WcdmaCellSignalInfo?,
        connection: CellConnectionInfo
    ) : Cell<WcdmaCellIdentity2, WcdmaCellSignalInfo>(identity, signal, connection) {

        override fun getCellType(): CellType = CellType.WCDMA
        override fun getNeighbourCell(): NeighbourCell<WcdmaCellIdentity, WcdmaCellSignal>? {
            // Uses the same Nougat gate as LTE; psc and uarfcn come from the identity and only dbm
            // comes from the signal.
            if (!OSVersionUtils.isGreaterOrEqualThanNougat()) return null

            return NeighbourCell.WcdmaNeighbourCell(
                identity = WcdmaIdentity(
                    psc = getIdentity().getPsc(),
                    uarfcn = getIdentity().getUarfcn(),
                ),
                signal = getSignalStrength()?.let {
                    WcdmaSignal(
                        dbm = it.getDbm(),
                    )
                },
                connection = getConnection()
            )
        }

        class WcdmaIdentity(
            override val psc: Int,
            override val uarfcn: Int
        ) : WcdmaCellIdentity

        class WcdmaSignal(override val dbm: Int) : WcdmaCellSignal
    }

    class CdmaCell(
        identity: CdmaCellIdentity,
        signal: CdmaCellSignalStrength?,
        connection: CellConnectionInfo
    ) : Cell<CdmaCellIdentity, CdmaCellSignalStrength>(identity, signal, connection) {

        override fun getCellType(): CellType = CellType.CDMA
        /**
         * CDMA has no neighbour form, so this returns null whatever the OS version.
         */
        override fun getNeighbourCell(): NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>? {
            return null
        }
    }

    class GsmCell(
        identity: GsmCellIdentity,
        signal: CellSignalStrength?,
        connection: CellConnectionInfo
    ) : Cell<GsmCellIdentity, CellSignalStrength>(identity, signal, connection) {

        override fun getCellType(): CellType = CellType.GSM
        override fun getNeighbourCell(): NeighbourCell<GsmNeighbourIdentity, GsmNeighbourSignal>? {
            // Uses the same Nougat gate; bsic and arfcn are taken from the identity and only rssi
            // from the signal.
            if (!OSVersionUtils.isGreaterOrEqualThanNougat()) return null

            return NeighbourCell.GsmNeighbourCell(
                identity = GsmIdentity(
                    bsic = getIdentity().getBsic(),
                    arfcn = getIdentity().getArfcn(),
                ),
                signal = getSignalStrength()?.let {
                    GsmSignal(
                        rssi = it.getRssi(),
                    )
                },
                connection = getConnection()
            )
        }

        class GsmIdentity(
            private val bsic: Int,
            private val arfcn: Int
        ) : GsmNeighbourIdentity {

            override fun getBsic(): Int = bsic

            override fun getArfcn(): Int = arfcn
        }

        class GsmSignal(
            private val rssi: Int
        ) : GsmNeighbourSignal {
            override fun getRssi(): Int = rssi
        }
    }

    class NrCell(
        identity: NrCellIdentityInfo,
        signal: NrCellSignalInfo?,
        connection: CellConnectionInfo
    ) : Cell<NrCellIdentityInfo, NrCellSignalInfo>(identity, signal, connection) {

        override fun getCellType(): CellType = CellType.NR
        override fun getNeighbourCell(): NeighbourCell<NrCellIdentity, NrCellSignal>? {
            // NR uses the Q check instead of the Nougat check used by the other kinds. Past it,
            // nrArfcn and pci come from the identity and ssRsrp, ssRsrq and ssSinr from the
            // signal.
            if (!OSVersionUtils.isGreaterOrEqualThanQ()) return null

            return NeighbourCell.NrNeighbourCell(
                identity = NrIdentity(
                    nrArfcn = getIdentity().getNrArfcn(),
                    pci = getIdentity().getPci(),
                ),
                signal = getSignalStrength()?.let {
                    NrSignal(
                        ssRsrp = it.getSsRsrp(),
                        ssRsrq = it.getSsRsrq(),
                        ssSinr = it.getSsSinr(),
                    )
                },
                connection = getConnection()
            )
        }

        /**
         * These value holders store only the copied Ints, so they keep no reference to the source
         * identity or signal.
         */
        class NrIdentity(
            override val nrArfcn: Int,
            override val pci: Int
        ) : NrCellIdentity

        class NrSignal(
            override val ssRsrp: Int,
            override val ssRsrq: Int,
            override val ssSinr: Int,
        ) : NrCellSignal
    }
}
