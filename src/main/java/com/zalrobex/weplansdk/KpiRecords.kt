package com.zalrobex.weplansdk

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.telephony.SubscriptionManager
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * What made the SDK take a KPI record; stored and sent as its value.
 */
enum class Trigger(val value: String) {
    Unknown("Unknown");

    companion object {
        fun fromValue(value: String): Trigger = values().firstOrNull { it.value == value } ?: Unknown
        operator fun get(value: String): Trigger = fromValue(value)
    }
}

enum class CallStatus(val value: Int) {
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): CallStatus = values().firstOrNull { it.value == value } ?: Unknown
        operator fun get(value: Int): CallStatus = fromValue(value)
    }
}

enum class CallType(val value: Int) {
    None(0),
    Call(1);

    companion object {
        fun fromValue(value: Int): CallType = values().firstOrNull { it.value == value } ?: None
        operator fun get(value: Int): CallType = fromValue(value)
    }
}

/**
 * The device's mobility when a record was taken.
 */
enum class CollectionContext(val value: Int) {
    UNKNOWN(-1);

    companion object {
        fun fromValue(value: Int): CollectionContext = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun fromName(name: String): CollectionContext = values().firstOrNull { it.name == name } ?: UNKNOWN
        operator fun get(value: Int): CollectionContext = fromValue(value)
    }
}

enum class CellType(val value: Int) {
    UNKNOWN(0),
    GSM(1),
    CDMA(2),
    WCDMA(3),
    LTE(4),
    NR(5);

    companion object {
        fun fromInt(value: Int): CellType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

/**
 * The location client that gave a location.
 */
enum class ClientType {
    Unknown;

    companion object {
        fun fromName(name: String): ClientType = values().firstOrNull { it.name == name } ?: Unknown
    }
}

object LocationDistance {
    /**
     * Metres between two locations on the WGS84 ellipsoid.
     */
    fun distance(from: LocationReadable, to: LocationReadable): Float {
        val result = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0]
    }
}

/**
 * Reads a model type from the JSON that its converter wrote; text that it cannot read gives null.
 */
internal inline fun <reified T> parseJson(json: String): T? = try {
    GsonFactory.create(T::class.java).fromJson(json)
} catch (e: Exception) {
    null
}

interface SimConnectionStatus {
    fun toJsonString(): String = GsonFactory.create(SimConnectionStatus::class.java).toJson(this)

    object Unknown : SimConnectionStatus

    companion object {
        fun fromJsonString(json: String): SimConnectionStatus? = parseJson(json)
    }
}

interface DataConnectivity {
    fun isEmpty(): Boolean
    fun toJsonString(): String = GsonFactory.create(DataConnectivity::class.java).toJson(this)

    object Unknown : DataConnectivity {
        override fun isEmpty(): Boolean = true
    }

    companion object {
        fun fromJsonString(json: String): DataConnectivity? = parseJson(json)
    }
}

interface DeviceSnapshot {
    fun isEmpty(): Boolean
    fun toJsonString(): String = GsonFactory.create(DeviceSnapshot::class.java).toJson(this)

    object Unknown : DeviceSnapshot {
        override fun isEmpty(): Boolean = true
    }

    companion object {
        val Empty: DeviceSnapshot get() = Unknown
        fun fromJsonString(json: String): DeviceSnapshot? = parseJson(json)
    }
}

interface ServiceState {
    fun isEmpty(): Boolean
    fun toJsonString(): String = GsonFactory.create(ServiceState::class.java).toJson(this)

    object Unknown : ServiceState {
        override fun isEmpty(): Boolean = true
    }

    companion object {
        fun fromJsonString(json: String): ServiceState? = parseJson(json)
    }
}

interface ProcessStatusInfo {
    fun isEmpty(): Boolean
    fun toJsonString(): String = GsonFactory.create(ProcessStatusInfo::class.java).toJson(this)

    object Unknown : ProcessStatusInfo {
        override fun isEmpty(): Boolean = true
    }

    companion object {
        fun fromJsonString(json: String): ProcessStatusInfo? = parseJson(json)
    }
}

interface WifiData {
    fun isEmpty(): Boolean
    fun toJsonString(): String = GsonFactory.create(WifiData::class.java).toJson(this)

    companion object {
        fun fromJson(json: String?): WifiData? = json?.let { parseJson(it) }
    }
}

/* The cell model: a cell is its identity and its signal, of one technology. */

interface CellConnection

interface CellIdentity2 {
    fun getCellId(): Long

    object Unknown : CellIdentity2 {
        override fun getCellId(): Long = -1L
    }
}

/** The identity of an LTE cell. */
interface CellIdentity : CellIdentity2 {
    fun getPci(): Int
    fun getEarfcn(): Int
}

interface WcdmaCellIdentity2 : CellIdentity2 {
    fun getPsc(): Int
    fun getUarfcn(): Int
}

interface GsmCellIdentity : CellIdentity2 {
    fun getBsic(): Int
    fun getArfcn(): Int
}

interface CdmaCellIdentity : CellIdentity2

interface NrCellIdentityInfo : CellIdentity2 {
    fun getNrArfcn(): Int
    fun getPci(): Int
}

interface LteCellSignalInfo : CellConnection {
    fun getRssi(): Int
    fun getRsrp(): Int
    fun getRsrq(): Int
}

interface WcdmaCellSignalInfo : CellConnection {
    fun getDbm(): Int
}

/** The signal of a GSM cell. */
interface CellSignalStrength : CellConnection {
    fun getRssi(): Int
}

interface CdmaCellSignalStrength : CellConnection

interface NrCellSignalInfo : CellConnection {
    fun getSsRsrp(): Int
    fun getSsRsrq(): Int
    fun getSsSinr(): Int
}

/**
 * When the device was attached to a cell.
 */
interface CellConnectionInfo {
    fun getDate(): WeplanDate

    object Unknown : CellConnectionInfo {
        override fun getDate(): WeplanDate = WeplanDate(0L)
    }
}

interface CellData {
    fun getCellId(): Long
    fun getSignalStrength(): CellConnection?
    fun getIdentity(): CellIdentity2
    fun getDate(): WeplanDate
}

interface NeighbourCellIdentity {
    object Unknown : NeighbourCellIdentity
}

interface NeighbourCellSignal

interface LteCellIdentity : NeighbourCellIdentity {
    fun getPci(): Int
    fun getEarfcn(): Int
}

interface LteCellSignal : NeighbourCellSignal {
    fun getRssi(): Int
    fun getRsrp(): Int
    fun getRsrq(): Int
}

interface WcdmaCellIdentity : NeighbourCellIdentity {
    fun getUarfcn(): Int
    fun getPsc(): Int
}

interface WcdmaCellSignal : NeighbourCellSignal {
    fun getDbm(): Int
}

interface GsmNeighbourIdentity : NeighbourCellIdentity {
    fun getBsic(): Int
    fun getArfcn(): Int
}

interface GsmNeighbourSignal : NeighbourCellSignal {
    fun getRssi(): Int
}

interface NrCellIdentity : NeighbourCellIdentity {
    fun getPci(): Int
    fun getNrArfcn(): Int
}

interface NrCellSignal : NeighbourCellSignal {
    fun getSsSinr(): Int
    fun getSsRsrp(): Int
    fun getSsRsrq(): Int
}

/* Stored KPI records. */

/** The SIM subscription that a record belongs to. */
interface SdkSubscription {
    val subscriptionId: Int
}

interface SyncableDataSource<RAW> {
    fun getLast(): RAW?
    fun deleteData(data: List<RAW>): Int
    fun getData(startMillis: Long, endMillis: Long, limit: Long): List<RAW>
}

/**
 * Stores the records that the SDK takes (snapshots) as rows of its database.
 */
interface EventDataSource<RAW, SNAPSHOT> : SyncableDataSource<RAW> {
    fun save(snapshot: SNAPSHOT, sdkSubscription: SdkSubscription)
}

typealias WebSnapshot = WebSyncable
typealias WebInfoSyncable = WebKpi

/**
 * The surroundings that the SDK reads when it takes a record: the time, the connection and the
 * screen. What it has no reader for (cells, location, call, device) stays unknown.
 */
internal object EventualDatableEnvironment {

    fun current(context: Context): EventualDatableInfo {
        val date = WeplanDateUtils.now()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
        val connection = when {
            capabilities == null -> Connection.UNKNOWN
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Connection.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Connection.MOBILE
            else -> Connection.UNKNOWN
        }
        val screen = (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)
            ?.let { if (it.isInteractive) ScreenState.ACTIVE else ScreenState.INACTIVE } ?: ScreenState.UNKNOWN
        return object : EventualDatableInfo by EventualDatableInfo.Unknown {
            override fun getDate(): WeplanDate = date
            override fun getConnection(): Connection = connection
            override fun getScreenState(): ScreenState = screen
        }
    }

    /**
     * The subscription that carries mobile data.
     */
    fun dataSubscription(context: Context): SdkSubscription = object : SdkSubscription {
        override val subscriptionId: Int = SubscriptionManager.getDefaultDataSubscriptionId()
    }
}
