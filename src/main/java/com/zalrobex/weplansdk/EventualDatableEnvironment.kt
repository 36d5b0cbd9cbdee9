package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.os.SystemClock
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.io.File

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
