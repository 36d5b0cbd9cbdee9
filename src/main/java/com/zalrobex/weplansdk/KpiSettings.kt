package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * What the web analysis loads (urlList), how often (banTimeMinutes) and with which waits per
 * network type.
 */
interface WebSettings {
    val urlList: List<String>
    val banTimeMinutes: Int
    val syncTimingInfo: Boolean
    val profile2g: NetworkProfile
    val profile3g: NetworkProfile
    val profile4g: NetworkProfile
    val profile5g: NetworkProfile
    val profileWifi: NetworkProfile

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, WebSettings::class.java)

    object Default : WebSettings {
        override val urlList: List<String> = listOf()
        override val banTimeMinutes: Int = 60
        override val syncTimingInfo: Boolean = false
        override val profile2g: NetworkProfile = NetworkProfile.Default
        override val profile3g: NetworkProfile = NetworkProfile.Default
        override val profile4g: NetworkProfile = NetworkProfile.Default
        override val profile5g: NetworkProfile = NetworkProfile.Default
        override val profileWifi: NetworkProfile = NetworkProfile.Default
    }
}

/**
 * The battery states that BatteryManager reports.
 */
enum class BatteryStatus(val value: Int) {
    UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN),
    CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
    DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
    NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
    FULL(BatteryManager.BATTERY_STATUS_FULL);

    fun toInt(): Int = value

    companion object {
        fun from(value: Int): BatteryStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun get(value: Int): BatteryStatus = from(value)
    }
}

/**
 * Which media the video analysis plays per network type, and when.
 */
interface VideoSettings {
    val mediaUriList2G: List<String>
    val mediaUriList3G: List<String>
    val mediaUriList4G: List<String>
    val mediaUriList5G: List<String>
    val mediaUriListWifi: List<String>
    val batteryStatusList: List<BatteryStatus>
    val delayTimeMinutes: Int
    val finishOnBufferLoad: Boolean
    val isAutoTest: Boolean

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, VideoSettings::class.java)

    object Defaults : VideoSettings {
        override val mediaUriList2G: List<String> = listOf()
        override val mediaUriList3G: List<String> = listOf()
        override val mediaUriList4G: List<String> = listOf()
        override val mediaUriList5G: List<String> = listOf()
        override val mediaUriListWifi: List<String> = listOf()
        override val batteryStatusList: List<BatteryStatus> = listOf(BatteryStatus.CHARGING, BatteryStatus.FULL)
        override val delayTimeMinutes: Int = 60
        override val finishOnBufferLoad: Boolean = true
        override val isAutoTest: Boolean = false
    }
}

/**
 * The speed test's settings as the host asks for them: when it runs (kpi), how (config) and
 * against which server.
 */
interface SpeedTestSetting {
    val kpi: SpeedTestKpi
    val config: SpeedTestConfig
    val server: com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, SpeedTestSetting::class.java)

    object SpeedTestSettingDefaults : SpeedTestSetting {
        override val kpi: SpeedTestKpi = SpeedTestKpi.Defaults
        override val config: SpeedTestConfig = SpeedTestConfig.Default
        override val server = com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint.AwsTestPoint
    }
}

/**
 * The kind of network a device is on.
 */
enum class Connection(val value: Int) {
    UNKNOWN(-1),
    MOBILE(0),
    WIFI(1);

    companion object {
        fun fromValue(value: Int): Connection = values().firstOrNull { it.value == value } ?: UNKNOWN
        operator fun get(value: Int): Connection = fromValue(value)
    }
}

enum class ScreenState(val value: Int) {
    UNKNOWN(-1),
    INACTIVE(0),
    ACTIVE(1);

    val isOn: Boolean get() = this == ACTIVE

    companion object {
        fun fromValue(value: Int): ScreenState = values().firstOrNull { it.value == value } ?: UNKNOWN
        operator fun get(value: Int): ScreenState = fromValue(value)
    }
}

/**
 * When the SDK runs a speed test by itself (autoTest): on which connections, coverages and screen
 * states, and how many minutes apart on mobile, wifi or else.
 */
interface SpeedTestKpi {
    val autoTest: Boolean
    val connectionList: List<Connection>
    val coverageList: List<CoverageContext>
    val screenStateList: List<ScreenState>
    val banTimeMobile: Int
    val banTimeWifi: Int
    val banTimeDefault: Int

    object Defaults : SpeedTestKpi {
        override val autoTest: Boolean = false
        override val connectionList: List<Connection> = listOf(Connection.WIFI)
        override val coverageList: List<CoverageContext> = listOf(CoverageContext.COVERAGE_ON)
        override val screenStateList: List<ScreenState> = listOf(ScreenState.INACTIVE)
        override val banTimeMobile: Int = 1440
        override val banTimeWifi: Int = 360
        override val banTimeDefault: Int = 1440
    }
}

interface ConnectionSettings {
    val forceIpv4: Boolean
    val connectTimeout: Int
    val soTimeout: Int
    val recvBuffer: Int
    val sendBuffer: Int

    object Default : ConnectionSettings {
        override val forceIpv4: Boolean = false
        override val connectTimeout: Int = 10_000
        override val soTimeout: Int = 10_000
        override val recvBuffer: Int = 0
        override val sendBuffer: Int = 0
    }
}

/**
 * One direction of a speed test: its chunks and streams, how long it may last and how its
 * snapshots end it early.
 */
interface StreamSettings {
    val connectionSettings: ConnectionSettings
    val profileName: String
    val chunkSize: Int
    val maxChunks: Int
    val parallelStreams: Int
    val streamDelay: Long
    val removeEvery: Int
    val maxTimeSeconds: Int
    val samplingMillis: Long
    val timeAuto: Boolean
    val snapshotsWindowCount: Int
    val percentageThreshold: Double
    val maxTimeReductionPerSnapshot: Long
    val maxFollowingSnapshotsForceEnd: Int
}

private open class DefaultStreamSettings(override val profileName: String) : StreamSettings {
    override val connectionSettings: ConnectionSettings = ConnectionSettings.Default
    override val chunkSize: Int = 65_536
    override val maxChunks: Int = 0
    override val parallelStreams: Int = 4
    override val streamDelay: Long = 0L
    override val removeEvery: Int = 0
    override val maxTimeSeconds: Int = 10
    override val samplingMillis: Long = 250L
    override val timeAuto: Boolean = true
    override val snapshotsWindowCount: Int = 5
    override val percentageThreshold: Double = 5.0
    override val maxTimeReductionPerSnapshot: Long = 1_000L
    override val maxFollowingSnapshotsForceEnd: Int = 3
}

interface DownloadProfile : StreamSettings {
    object Default : DownloadProfile, StreamSettings by DefaultStreamSettings("default")
}

interface UploadProfile : StreamSettings {
    object Default : UploadProfile, StreamSettings by DefaultStreamSettings("default")
}

/**
 * The name of the stream profile that each network (default, wifi, 2G to 5G) uses.
 */
interface ProfileInfo {
    val default: String
    val wifi: String
    val coverage2G: String
    val coverage3G: String
    val coverage4G: String
    val coverage5G: String

    object Default : ProfileInfo {
        override val default: String = "default"
        override val wifi: String = "default"
        override val coverage2G: String = "default"
        override val coverage3G: String = "default"
        override val coverage4G: String = "default"
        override val coverage5G: String = "default"
    }
}

/**
 * What a ping sends (count packets of packetSize, intervalSeconds apart) and where: the speed
 * test's one url, or the ping KPI's url list.
 */
interface PingSettings {
    val url: String get() = urlList.firstOrNull() ?: ""
    val urlList: List<String> get() = if (url.isEmpty()) listOf() else listOf(url)
    val packetSize: Int
    val count: Int
    val intervalSeconds: Double
    val banTimeMinutes: Int get() = Default.banTimeMinutes
    val saveRecords: Boolean get() = Default.saveRecords

    object Default : PingSettings {
        override val url: String = ""
        override val urlList: List<String> = listOf()
        override val packetSize: Int = 56
        override val count: Int = 5
        override val intervalSeconds: Double = 1.0
        override val banTimeMinutes: Int = 60
        override val saveRecords: Boolean = false
    }
}

/**
 * How the SDK's speed test runs: the profiles of each direction, the ping, which parts run and the
 * headers sent.
 */
interface SpeedTestConfig {
    val profileInfo: ProfileInfo
    val downloadProfiles: List<DownloadProfile>
    val uploadProfiles: List<UploadProfile>
    val ping: PingSettings
    val doDownload: Boolean
    val doUpload: Boolean
    val doPing: Boolean
    val waitTimeMillis: Long
    val downloadHeaderList: List<String>
    val uploadHeaderList: List<String>
    val includeRawSnapshotBytes: Boolean
    val useRampUpSnapshots: Boolean

    object Default : SpeedTestConfig {
        override val profileInfo: ProfileInfo = ProfileInfo.Default
        override val downloadProfiles: List<DownloadProfile> = listOf(DownloadProfile.Default)
        override val uploadProfiles: List<UploadProfile> = listOf(UploadProfile.Default)
        override val ping: PingSettings = PingSettings.Default
        override val doDownload: Boolean = true
        override val doUpload: Boolean = true
        override val doPing: Boolean = true
        override val waitTimeMillis: Long = 1_000L
        override val downloadHeaderList: List<String> = listOf()
        override val uploadHeaderList: List<String> = listOf()
        override val includeRawSnapshotBytes: Boolean = false
        override val useRampUpSnapshots: Boolean = false
    }
}
