package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.os.SystemClock
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.io.File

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
 * The CPU's cores; the overall values are worked out from them.
 */
interface CpuInfo {
    val coreList: List<CpuCore>
    val coreCount: Int

    /** The mean, over the cores that report a maximum, of the current frequency as a percentage of it. */
    val overallCpuUsage: Double
        get() = coreList.filter { it.freqMax > 0 }.map { it.freqCurrent * 100.0 / it.freqMax }
            .takeIf { it.isNotEmpty() }?.average() ?: 0.0

    /** The mean of the cores' temperatures, in the thermal sensors' milli-degrees. */
    val overallCpuTemp: Double?
        get() = coreList.mapNotNull { it.temp }.takeIf { it.isNotEmpty() }?.average()

    val coreFreqMax: Int? get() = coreList.maxOfOrNull { it.freqMax }
    val coreFreqMin: Int? get() = coreList.minOfOrNull { it.freqMin }

    object Empty : CpuInfo {
        override val coreList: List<CpuCore> = emptyList()
        override val coreCount: Int = 0
    }
}

/**
 * The screen's orientation (Configuration's values).
 */
enum class Orientation(val value: Int) {
    Unknown(Configuration.ORIENTATION_UNDEFINED),
    Portrait(Configuration.ORIENTATION_PORTRAIT),
    Landscape(Configuration.ORIENTATION_LANDSCAPE);

    companion object {
        fun get(value: Int): Orientation = values().firstOrNull { it.value == value } ?: Unknown
    }
}

/**
 * Whether Data Saver restricts the app's background data (ConnectivityManager's restrict background status).
 */
enum class DataSaverMode(val value: Int) {
    Unknown(-1),
    Disabled(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED),
    Whitelisted(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED),
    Enabled(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

    companion object {
        fun get(value: Int): DataSaverMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}

enum class PowerSaverModeState(val isEnabled: Boolean) {
    Unknown(false);
}

enum class DuplexMode(val value: Int) {
    Unknown(android.telephony.ServiceState.DUPLEX_MODE_UNKNOWN),
    Fdd(android.telephony.ServiceState.DUPLEX_MODE_FDD),
    Tdd(android.telephony.ServiceState.DUPLEX_MODE_TDD);

    companion object {
        fun fromValue(value: Int): DuplexMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}

enum class RadioTechnology(val value: Int) {
    RIL_RADIO_TECHNOLOGY_UNKNOWN(0);

    companion object {
        fun fromValue(value: Int): RadioTechnology = values().firstOrNull { it.value == value } ?: RIL_RADIO_TECHNOLOGY_UNKNOWN
    }
}

enum class RoamingState(val value: Int) {
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): RoamingState = values().firstOrNull { it.value == value } ?: Unknown
    }
}

enum class NrState(val value: Int) {
    None(-1);

    companion object {
        fun fromValue(value: Int): NrState = values().firstOrNull { it.value == value } ?: None
    }
}

enum class NrFrequencyRange(val value: Int) {
    Unknown(0);

    companion object {
        fun fromValue(value: Int): NrFrequencyRange = values().firstOrNull { it.value == value } ?: Unknown
    }
}

/**
 * Whether the cell offers 5G NR (standalone, or with LTE through EN-DC) and whether it is restricted.
 */
interface NrInfo {
    val nrAvailable: Boolean
    val enDcAvailable: Boolean
    val dcNrRestricted: Boolean

    /** Whether the cell offers NR in either way. */
    fun isValid(): Boolean = nrAvailable || enDcAvailable

    object Default : NrInfo {
        override val nrAvailable: Boolean = false
        override val enDcAvailable: Boolean = false
        override val dcNrRestricted: Boolean = false
    }

    companion object {
        val Empty: NrInfo get() = Default
    }
}

/**
 * The internet provider of a wifi network (its autonomous system), as an IP lookup names it.
 */
interface WifiProviderInfo {
    fun getWifiProviderAsn(): String
    fun getWifiProviderName(): String
}

/**
 * The packet counters and their averages of a wifi link.
 */
interface WifiPerformance {
    val packetStats: WifiPacketStats?
    val averages: WifiAverageStats?
}

interface WifiPacketStats {
    val rxSuccess: Long
    val txSuccess: Long
    val txBad: Long
    val txRetries: Long
}

interface WifiAverageStats {
    val rxSuccessfulAvg: Double
    val txSuccessfulAvg: Double
    val txLostAvg: Double
    val txRetriedAvg: Double
}

enum class WifiBand(private val value: Int) {
    Unknown(-1),
    Band24Ghz(ScanResult.WIFI_BAND_24_GHZ),
    Band5Ghz(ScanResult.WIFI_BAND_5_GHZ),
    Band6Ghz(ScanResult.WIFI_BAND_6_GHZ);

    fun get(): Int = value

    companion object {
        fun of(frequency: Int): WifiBand = when (frequency) {
            in 2400..2500 -> Band24Ghz
            in 4900..5900 -> Band5Ghz
            in 5925..7125 -> Band6Ghz
            else -> Unknown
        }
    }
}

/**
 * The wifi standard of the connection (ScanResult's WIFI_STANDARD_ values).
 */
enum class WifiStandard(private val value: Int) {
    WS_UNKNOWN(ScanResult.WIFI_STANDARD_UNKNOWN),
    WS_LEGACY(ScanResult.WIFI_STANDARD_LEGACY),
    WS_11N(ScanResult.WIFI_STANDARD_11N),
    WS_11AC(ScanResult.WIFI_STANDARD_11AC),
    WS_11AX(ScanResult.WIFI_STANDARD_11AX),
    WS_11AD(ScanResult.WIFI_STANDARD_11AD),
    WS_11BE(ScanResult.WIFI_STANDARD_11BE);

    fun get(): Int = value

    companion object {
        fun fromValue(value: Int): WifiStandard = values().firstOrNull { it.value == value } ?: WS_UNKNOWN
    }
}

/**
 * The security of the connection (WifiInfo's SECURITY_TYPE_ values).
 */
enum class WifiSecurity(private val value: Int) {
    UNKNOWN(WifiInfo.SECURITY_TYPE_UNKNOWN),
    OPEN(WifiInfo.SECURITY_TYPE_OPEN),
    WEP(WifiInfo.SECURITY_TYPE_WEP),
    PSK(WifiInfo.SECURITY_TYPE_PSK),
    EAP(WifiInfo.SECURITY_TYPE_EAP),
    SAE(WifiInfo.SECURITY_TYPE_SAE),
    OWE(WifiInfo.SECURITY_TYPE_OWE);

    fun get(): Int = value

    companion object {
        fun fromValue(value: Int): WifiSecurity = values().firstOrNull { it.value == value } ?: UNKNOWN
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

/**
 * The device's state when a record was taken: memory, storage, battery, CPU, idle and power modes,
 * screen and orientation.
 */
interface DeviceSnapshot {
    val timestamp: WeplanDate
    val deviceUpMillis: Long
    val orientation: Orientation
    val cpu: CpuInfo
    val dataSaver: DataSaverMode
    val isPowerSaverMode: Boolean
    val memory: MemoryInfo
    val storage: StorageInfo
    val batteryInfo: BatteryInfo
    val isScreenOn: Boolean
    val idle: DeviceIdleState
    val isHostAppActive: Boolean

    fun isEmpty(): Boolean = timestamp.millis == 0L
    fun toJsonString(): String = GsonFactory.create(DeviceSnapshot::class.java).toJson(this)

    object Unknown : DeviceSnapshot {
        override val timestamp: WeplanDate = WeplanDate(0L)
        override val deviceUpMillis: Long = 0L
        override val orientation: Orientation = Orientation.Unknown
        override val cpu: CpuInfo = CpuInfo.Empty
        override val dataSaver: DataSaverMode = DataSaverMode.Unknown
        override val isPowerSaverMode: Boolean = PowerSaverModeState.Unknown.isEnabled
        override val memory: MemoryInfo = MemoryInfo.Empty
        override val storage: StorageInfo = StorageInfo.Default
        override val batteryInfo: BatteryInfo = object : BatteryInfo {
            override val status: BatteryStatus = BatteryStatus.UNKNOWN
            override val temperatureRaw: Int = 0
            override val percentage: Float = 0f
            override val health: BatteryHealth = BatteryHealth.UNKNOWN
            override val pluggedStatus: PluggedStatus = PluggedStatus.UNPLUGGED
        }
        override val isScreenOn: Boolean = ScreenState.UNKNOWN.isOn
        override val idle: DeviceIdleState = DeviceIdleState.Default
        override val isHostAppActive: Boolean = false
    }

    companion object {
        val Empty: DeviceSnapshot get() = Unknown
        fun fromJsonString(json: String): DeviceSnapshot? = parseJson(json)
    }
}

/**
 * The phone's registration on the network when a record was taken (android.telephony.ServiceState).
 */
interface ServiceState {
    val duplexMode: DuplexMode
    val channel: Int
    val dataRadio: RadioTechnology
    val voiceRadio: RadioTechnology
    val bandwidthList: List<Int>
    val carrierAggregation: Boolean
    val dataCoverage: CoverageContext
    val voiceCoverage: CoverageContext
    val voiceRoaming: RoamingState
    val dataRoaming: RoamingState
    val dataNrState: NrState
    val nrFrequencyRange: NrFrequencyRange
    val dataNrInfo: NrInfo

    fun isEmpty(): Boolean = duplexMode == DuplexMode.Unknown && channel == -1 && bandwidthList.isEmpty() &&
        dataCoverage == CoverageContext.COVERAGE_UNKNOWN && voiceCoverage == CoverageContext.COVERAGE_UNKNOWN
    fun toJsonString(): String = GsonFactory.create(ServiceState::class.java).toJson(this)

    object Unknown : ServiceState {
        override val duplexMode: DuplexMode = DuplexMode.Unknown
        override val channel: Int = -1
        override val dataRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override val voiceRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override val bandwidthList: List<Int> = emptyList()
        override val carrierAggregation: Boolean = false
        override val dataCoverage: CoverageContext = CoverageContext.COVERAGE_UNKNOWN
        override val voiceCoverage: CoverageContext = CoverageContext.COVERAGE_UNKNOWN
        override val voiceRoaming: RoamingState = RoamingState.Unknown
        override val dataRoaming: RoamingState = RoamingState.Unknown
        override val dataNrState: NrState = NrState.None
        override val nrFrequencyRange: NrFrequencyRange = NrFrequencyRange.Unknown
        override val dataNrInfo: NrInfo = NrInfo.Empty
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

/**
 * The wifi network that the device is connected to when a record was taken.
 */
interface WifiData : WifiPerformance {
    val wifiSsid: String
    val wifiBssid: String
    val frequency: Int
    val linkSpeed: Int
    val rssi: Int
    val privateIp: String
    val wifiProviderName: String
    val wifiProviderAsn: String
    val rxLinkSpeedMbps: Int?
    val maxSupportedRxLinkSpeedMbps: Int?
    val txLinkSpeedMbps: Int?
    val maxSupportedTxLinkSpeedMbps: Int?
    val standard: WifiStandard
    val security: WifiSecurity

    /** The channel number of the frequency (MHz), or -1 when it is in no band. */
    val channel: Int
        get() = when (frequency) {
            2484 -> 14
            in 2412..2472 -> (frequency - 2407) / 5
            in 5160..5885 -> (frequency - 5000) / 5
            in 5955..7115 -> (frequency - 5950) / 5
            else -> -1
        }

    val wifiBand: WifiBand get() = WifiBand.of(frequency)

    val hasWifiProviderInfo: Boolean get() = wifiProviderName.isNotEmpty()

    fun isEmpty(): Boolean = wifiSsid.isEmpty() && wifiBssid.isEmpty()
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
    val uarfcn: Int
    val psc: Int
}

interface WcdmaCellSignal : NeighbourCellSignal {
    val dbm: Int
}

interface GsmNeighbourIdentity : NeighbourCellIdentity {
    fun getBsic(): Int
    fun getArfcn(): Int
}

interface GsmNeighbourSignal : NeighbourCellSignal {
    fun getRssi(): Int
}

interface NrCellIdentity : NeighbourCellIdentity {
    val pci: Int
    val nrArfcn: Int
}

interface NrCellSignal : NeighbourCellSignal {
    val ssSinr: Int
    val ssRsrp: Int
    val ssRsrq: Int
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
 * the connection and its network's capabilities, the network registration, the screen, the
 * process' importance, the device's state and the wifi connection. What it has no reader for
 * (cells, location, call) stays unknown.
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
        val device = deviceSnapshot(context, date, importance)
        val wifi = if (connection == Connection.WIFI) wifiData(context) else null
        val service = serviceState(context)
        return object : EventualDatableInfo by EventualDatableInfo.Unknown {
            override fun getDate(): WeplanDate = date
            override fun getSimConnectionStatus(): SimConnectionStatus = sim
            override fun getConnection(): Connection = connection
            override fun getDataConnectivity(): DataConnectivity = dataConnectivity
            override fun getScreenState(): ScreenState = screen
            override fun getProcessStatusInfo(): ProcessStatusInfo = process
            override fun getDeviceSnapshot(): DeviceSnapshot = device
            override fun getServiceState(): ServiceState = service
            override fun getWifiData(): WifiData? = wifi
        }
    }

    private fun deviceSnapshot(context: Context, date: WeplanDate, importance: Importance): DeviceSnapshot {
        val activity = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memoryState = ActivityManager.MemoryInfo().also { activity?.getMemoryInfo(it) }
        val stat = StatFs(Environment.getDataDirectory().path)
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return object : DeviceSnapshot {
            override val timestamp: WeplanDate = date
            override val deviceUpMillis: Long = SystemClock.elapsedRealtime()
            override val orientation: Orientation = Orientation.get(context.resources.configuration.orientation)
            override val cpu: CpuInfo = readCpu()
            override val dataSaver: DataSaverMode = connectivity?.let { DataSaverMode.get(it.restrictBackgroundStatus) } ?: DataSaverMode.Unknown
            override val isPowerSaverMode: Boolean = power?.isPowerSaveMode ?: PowerSaverModeState.Unknown.isEnabled
            override val memory: MemoryInfo = object : MemoryInfo {
                override fun getAvailable(): Long = memoryState.availMem
                override fun getTotal(): Long = memoryState.totalMem
                override fun getThreshold(): Long = memoryState.threshold
                override fun isLow(): Boolean = memoryState.lowMemory
            }
            override val storage: StorageInfo = object : StorageInfo {
                override val total: Long = stat.totalBytes
                override val free: Long = stat.freeBytes
                override val available: Long = stat.availableBytes
            }
            override val batteryInfo: BatteryInfo = object : BatteryInfo {
                override val status: BatteryStatus = BatteryStatus.from(battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1)
                override val temperatureRaw: Int = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
                override val percentage: Float = battery?.let {
                    val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    if (scale > 0) it.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100f / scale else 0f
                } ?: 0f
                override val health: BatteryHealth = BatteryHealth.get(battery?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) ?: -1)
                override val pluggedStatus: PluggedStatus = PluggedStatus.get(battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0)
            }
            override val isScreenOn: Boolean = power?.isInteractive ?: ScreenState.UNKNOWN.isOn
            override val idle: DeviceIdleState = object : DeviceIdleState {
                override val light: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && power?.isDeviceLightIdleMode == true
                override val deep: Boolean = power?.isDeviceIdleMode ?: false
            }
            override val isHostAppActive: Boolean = importance == Importance.FOREGROUND
        }
    }

    /**
     * The wifi connection as WifiManager gives it.
     */
    private fun wifiData(context: Context): WifiData? {
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        @Suppress("DEPRECATION")
        val info = manager?.connectionInfo ?: return null
        val ip = info.ipAddress
        return object : WifiData {
            @Suppress("DEPRECATION")
            override val wifiSsid: String = info.ssid?.takeIf { it != WifiManager.UNKNOWN_SSID }?.removeSurrounding("\"") ?: ""
            override val wifiBssid: String = info.bssid ?: ""
            override val frequency: Int = info.frequency
            override val linkSpeed: Int = info.linkSpeed
            override val rssi: Int = info.rssi
            override val privateIp: String = if (ip == 0) "" else
                "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
            override val wifiProviderName: String = ""
            override val wifiProviderAsn: String = ""
            override val rxLinkSpeedMbps: Int? = info.rxLinkSpeedMbps.takeIf { it >= 0 }
            override val maxSupportedRxLinkSpeedMbps: Int? = info.maxSupportedRxLinkSpeedMbps.takeIf { it > 0 }
            override val txLinkSpeedMbps: Int? = info.txLinkSpeedMbps.takeIf { it >= 0 }
            override val maxSupportedTxLinkSpeedMbps: Int? = info.maxSupportedTxLinkSpeedMbps.takeIf { it > 0 }
            override val standard: WifiStandard = WifiStandard.fromValue(info.wifiStandard)
            override val security: WifiSecurity = WifiSecurity.fromValue(info.currentSecurityType)
            override val packetStats: WifiPacketStats? = null
            override val averages: WifiAverageStats? = null
        }
    }

    /**
     * The voice registration, duplex mode, channel and cell bandwidths that the phone reports;
     * unknown without the permission to read them.
     */
    private fun serviceState(context: Context): ServiceState {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val state = try {
            telephony?.serviceState
        } catch (e: SecurityException) {
            null
        } ?: return ServiceState.Unknown
        val bandwidths = state.cellBandwidths.toList()
        return object : ServiceState {
            override val duplexMode: DuplexMode = DuplexMode.fromValue(state.duplexMode)
            override val channel: Int = state.channelNumber
            override val dataRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
            override val voiceRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
            override val bandwidthList: List<Int> = bandwidths
            override val carrierAggregation: Boolean = bandwidths.size > 1
            override val dataCoverage: CoverageContext = CoverageContext.COVERAGE_UNKNOWN
            override val voiceCoverage: CoverageContext = CoverageContext.fromValue(state.state)
            override val voiceRoaming: RoamingState = RoamingState.Unknown
            override val dataRoaming: RoamingState = RoamingState.Unknown
            override val dataNrState: NrState = NrState.None
            override val nrFrequencyRange: NrFrequencyRange = NrFrequencyRange.Unknown
            override val dataNrInfo: NrInfo = NrInfo.Empty
        }
    }

    /**
     * Each core's frequencies as the kernel gives them (kHz) under /sys/devices/system/cpu.
     */
    private fun readCpu(): CpuInfo {
        fun read(core: Int, name: String): Int =
            try { File("/sys/devices/system/cpu/cpu$core/cpufreq/$name").readText().trim().toInt() } catch (e: Exception) { 0 }
        val count = Runtime.getRuntime().availableProcessors()
        val cores = (0 until count).map { core ->
            object : CpuCore {
                override val index: Int = core
                override val freqMin: Int = read(core, "cpuinfo_min_freq")
                override val freqMax: Int = read(core, "cpuinfo_max_freq")
                override val freqCurrent: Int = read(core, "scaling_cur_freq")
                override val temp: Int? = null
            }
        }
        return object : CpuInfo {
            override val coreList: List<CpuCore> = cores
            override val coreCount: Int = count
        }
    }

    /**
     * The subscription that carries mobile data.
     */
    fun dataSubscription(context: Context): SdkSubscription = object : SdkSubscription {
        override val subscriptionId: Int = SubscriptionManager.getDefaultDataSubscriptionId()
    }
}
