package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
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

/**
 * The transport of a network (NetworkCapabilities' transport types).
 */
enum class TransportType(val value: Int) {
    Unknown(-1),
    Cellular(NetworkCapabilities.TRANSPORT_CELLULAR),
    Wifi(NetworkCapabilities.TRANSPORT_WIFI),
    Bluetooth(NetworkCapabilities.TRANSPORT_BLUETOOTH),
    Ethernet(NetworkCapabilities.TRANSPORT_ETHERNET),
    Vpn(NetworkCapabilities.TRANSPORT_VPN),
    WifiAware(NetworkCapabilities.TRANSPORT_WIFI_AWARE),
    LowPan(NetworkCapabilities.TRANSPORT_LOWPAN);

    companion object {
        fun fromValue(value: Int): TransportType = values().firstOrNull { it.value == value } ?: Unknown
    }
}

/**
 * A capability of a network (NetworkCapabilities' NET_CAPABILITY_ values).
 */
enum class ConnectivityCapability(val value: Int) {
    Unknown(-1),
    Mms(NetworkCapabilities.NET_CAPABILITY_MMS),
    Ims(NetworkCapabilities.NET_CAPABILITY_IMS),
    Internet(NetworkCapabilities.NET_CAPABILITY_INTERNET),
    NotMetered(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
    NotRestricted(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED),
    Trusted(NetworkCapabilities.NET_CAPABILITY_TRUSTED),
    NotVpn(NetworkCapabilities.NET_CAPABILITY_NOT_VPN),
    Validated(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
    CaptivePortal(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
    NotRoaming(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING),
    Foreground(NetworkCapabilities.NET_CAPABILITY_FOREGROUND),
    NotCongested(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED),
    NotSuspended(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED),
    TemporarilyNotMetered(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED);

    companion object {
        fun fromValue(value: Int): ConnectivityCapability = values().firstOrNull { it.value == value } ?: Unknown
    }
}

/**
 * A process' importance as ActivityManager.RunningAppProcessInfo gives it.
 */
enum class Importance(val value: Int) {
    UNKNOWN(-1),
    FOREGROUND(RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
    FOREGROUND_SERVICE(RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
    VISIBLE(RunningAppProcessInfo.IMPORTANCE_VISIBLE),
    PERCEPTIBLE(RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE),
    TOP_SLEEPING(RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING),
    CANT_SAVE_STATE(RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE),
    SERVICE(RunningAppProcessInfo.IMPORTANCE_SERVICE),
    CACHED(RunningAppProcessInfo.IMPORTANCE_CACHED),
    GONE(RunningAppProcessInfo.IMPORTANCE_GONE);

    companion object {
        fun from(value: Int): Importance = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

/**
 * The kind of subscription a SIM is (SubscriptionManager's subscription types).
 */
enum class SubscriptionType(val value: Int) {
    Unknown(-1),
    LocalSim(SubscriptionManager.SUBSCRIPTION_TYPE_LOCAL_SIM),
    RemoteSim(SubscriptionManager.SUBSCRIPTION_TYPE_REMOTE_SIM);

    companion object {
        fun get(value: Int): SubscriptionType = values().firstOrNull { it.value == value } ?: Unknown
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

    fun value(): String = name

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

/**
 * The SIM and the network it is on when a record was taken.
 */
interface SimConnectionStatus {
    val subscriptionType: SubscriptionType
    val simOperatorName: String
    val simOperator: String
    val simCountryIso: String
    val networkOperatorName: String
    val networkOperator: String
    val networkCountryIso: String
    val latestNetworkCountryIso: String
    val preferredNetwork: PreferredNetwork

    fun toJsonString(): String = GsonFactory.create(SimConnectionStatus::class.java).toJson(this)

    object Unknown : SimConnectionStatus {
        override val subscriptionType: SubscriptionType = SubscriptionType.Unknown
        override val simOperatorName: String = ""
        override val simOperator: String = ""
        override val simCountryIso: String = ""
        override val networkOperatorName: String = ""
        override val networkOperator: String = ""
        override val networkCountryIso: String = ""
        override val latestNetworkCountryIso: String = ""
        override val preferredNetwork: PreferredNetwork = PreferredNetwork.Unknown
    }

    companion object {
        fun fromJsonString(json: String): SimConnectionStatus? = parseJson(json)
    }
}

/**
 * The network that carries the data: its transport, capabilities and link properties, as
 * ConnectivityManager gives them.
 */
interface DataConnectivity {
    val transportType: TransportType
    val capabilities: ConnectivityCapabilities
    val linkProperties: LinkProperties

    fun isEmpty(): Boolean = transportType == TransportType.Unknown
    fun toJsonString(): String = GsonFactory.create(DataConnectivity::class.java).toJson(this)

    interface ConnectivityCapabilities {
        val downstreamBandwidth: Int
        val upstreamBandwidth: Int
        val capabilities: List<ConnectivityCapability>

        object Default : ConnectivityCapabilities {
            override val downstreamBandwidth: Int = 0
            override val upstreamBandwidth: Int = 0
            override val capabilities: List<ConnectivityCapability> = emptyList()
        }
    }

    interface LinkProperties {
        val interfaceName: String
        val linkAddresses: List<String>
        val dnsAddresses: List<String>
        val domains: String
        val mtu: Int

        /** Whether the properties name a network interface. */
        val isValid: Boolean get() = interfaceName.isNotEmpty()

        object Default : LinkProperties {
            override val interfaceName: String = ""
            override val linkAddresses: List<String> = emptyList()
            override val dnsAddresses: List<String> = emptyList()
            override val domains: String = ""
            override val mtu: Int = 0
        }
    }

    object Unknown : DataConnectivity {
        override val transportType: TransportType = TransportType.Unknown
        override val capabilities: ConnectivityCapabilities = ConnectivityCapabilities.Default
        override val linkProperties: LinkProperties = LinkProperties.Default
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

/**
 * How important the app's process (and the SDK's, the same process) was to the system when a record
 * was taken.
 */
interface ProcessStatusInfo {
    val appImportance: Importance
    val sdkImportance: Importance

    fun isEmpty(): Boolean = appImportance == Importance.UNKNOWN && sdkImportance == Importance.UNKNOWN
    fun toJsonString(): String = GsonFactory.create(ProcessStatusInfo::class.java).toJson(this)

    object Unknown : ProcessStatusInfo {
        override val appImportance: Importance = Importance.UNKNOWN
        override val sdkImportance: Importance = Importance.UNKNOWN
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
 * The surroundings that the SDK reads when it takes a record: the time, the SIM and its network,
 * the connection and its network's capabilities, the screen and the process' importance. What it has no reader for (cells,
 * location, call, device) stays unknown.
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
        val links = connectivity?.getLinkProperties(connectivity.activeNetwork)
        val dataConnectivity = capabilities?.let { network ->
            object : DataConnectivity {
                override val transportType: TransportType = TransportType.values()
                    .firstOrNull { it != TransportType.Unknown && network.hasTransport(it.value) } ?: TransportType.Unknown
                override val capabilities = object : DataConnectivity.ConnectivityCapabilities {
                    override val downstreamBandwidth: Int = network.linkDownstreamBandwidthKbps
                    override val upstreamBandwidth: Int = network.linkUpstreamBandwidthKbps
                    override val capabilities: List<ConnectivityCapability> = ConnectivityCapability.values()
                        .filter { it != ConnectivityCapability.Unknown && network.hasCapability(it.value) }
                }
                override val linkProperties: DataConnectivity.LinkProperties = links?.let { link ->
                    object : DataConnectivity.LinkProperties {
                        override val interfaceName: String = link.interfaceName ?: ""
                        override val linkAddresses: List<String> = link.linkAddresses.map { it.toString() }
                        override val dnsAddresses: List<String> = link.dnsServers.mapNotNull { it.hostAddress }
                        override val domains: String = link.domains ?: ""
                        override val mtu: Int = link.mtu
                    }
                } ?: DataConnectivity.LinkProperties.Default
            }
        } ?: DataConnectivity.Unknown
        val screen = (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)
            ?.let { if (it.isInteractive) ScreenState.ACTIVE else ScreenState.INACTIVE } ?: ScreenState.UNKNOWN
        val network = SdkRepositories[context].userRepository().networkInfo()
        val sim = object : SimConnectionStatus {
            override val subscriptionType: SubscriptionType = SubscriptionType.Unknown
            override val simOperatorName: String = network.simOperatorName
            override val simOperator: String = network.simOperator
            override val simCountryIso: String = network.simCountryIso
            override val networkOperatorName: String = network.operatorName
            override val networkOperator: String = network.operator
            override val networkCountryIso: String = network.nci
            override val latestNetworkCountryIso: String = network.nci
            override val preferredNetwork: PreferredNetwork = network.preferredNetwork
        }
        val importance = RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }
            .let { Importance.from(it.importance) }
        val process = object : ProcessStatusInfo {
            override val appImportance: Importance = importance
            override val sdkImportance: Importance = importance
        }
        return object : EventualDatableInfo by EventualDatableInfo.Unknown {
            override fun getDate(): WeplanDate = date
            override fun getSimConnectionStatus(): SimConnectionStatus = sim
            override fun getConnection(): Connection = connection
            override fun getDataConnectivity(): DataConnectivity = dataConnectivity
            override fun getScreenState(): ScreenState = screen
            override fun getProcessStatusInfo(): ProcessStatusInfo = process
        }
    }

    /**
     * The subscription that carries mobile data.
     */
    fun dataSubscription(context: Context): SdkSubscription = object : SdkSubscription {
        override val subscriptionId: Int = SubscriptionManager.getDefaultDataSubscriptionId()
    }
}
