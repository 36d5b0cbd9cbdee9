package com.zalrobex.weplansdk

import android.hardware.Sensor
import android.hardware.SensorManager
import com.zalrobex.sdk.core.domain.controller.kpi.cell.data.settings.DbmRanges
import com.zalrobex.utils.date.WeplanDate

/**
 * What starts a KPI event besides its own schedule: a wifi scan, a location of bad accuracy.
 */
interface TriggerSettings {
    val scanWifi: Boolean
    val badAccuracy: Boolean

    object TriggerSettingsDefaults : TriggerSettings {
        override val scanWifi: Boolean = false
        override val badAccuracy: Boolean = false
    }
}

/**
 * How many scanned wifis are kept (the strongest, above minWifiRssi) and how often a scan is taken.
 */
interface ScanWifiSettings {
    val maxWifi: Int
    val banTime: Long
    val forceScanBanTime: Long
    val minWifiRssi: Int

    object Default : ScanWifiSettings {
        override val maxWifi: Int = 10
        override val banTime: Long = 60_000L
        override val forceScanBanTime: Long = 300_000L
        override val minWifiRssi: Int = -90
    }
}

/**
 * Which locations a location-cell record takes (accuracy, age, geohash level) and how long a cell is
 * left alone once recorded.
 */
interface LocationCellSettings {
    fun getLocationMinAccuracy(): Int
    fun getLocationMaxElapsedTime(): Int
    fun getLocationGeohashLevel(): Int
    fun getCellBanPeriod(): Long

    sealed class Defaults : LocationCellSettings {
        object Default : Defaults() {
            override fun getLocationMinAccuracy(): Int = 100
            override fun getLocationMaxElapsedTime(): Int = 60
            override fun getLocationGeohashLevel(): Int = 7
            override fun getCellBanPeriod(): Long = 3_600_000L
        }
    }
}

/**
 * When locations are grouped: within maxDistance, of at most maxAccuracy, with the wifis scanned
 * meanwhile.
 */
interface LocationGroupSettings {
    fun getMaxDistance(): Int
    fun getMaxAccuracy(): Int
    fun getMinWifiRssi(): Int
    fun getMaxWifi(): Int
    fun getMinTimeTriggerWifiScan(): Long
    fun getMaxTimeGroupByWifiScan(): Long

    sealed class Defaults : LocationGroupSettings {
        object Default : Defaults() {
            override fun getMaxDistance(): Int = 100
            override fun getMaxAccuracy(): Int = 50
            override fun getMinWifiRssi(): Int = -90
            override fun getMaxWifi(): Int = 10
            override fun getMinTimeTriggerWifiScan(): Long = 60_000L
            override fun getMaxTimeGroupByWifiScan(): Long = 300_000L
        }
    }
}

/**
 * Whether wifi names are reported, and how long the wifi provider database stays valid.
 */
interface WifiProviderSettings {
    val ssidInfoEnabled: Boolean
    val databaseUpdateDate: WeplanDate
    val unknownWifiValidDays: Int
    val updateOnInvalidation: Boolean

    object Default : WifiProviderSettings {
        override val ssidInfoEnabled: Boolean = false
        override val databaseUpdateDate: WeplanDate = WeplanDate(0L)
        override val unknownWifiValidDays: Int = 7
        override val updateOnInvalidation: Boolean = false
    }
}

/**
 * Which sensors are read (by type name), for how long (waitTime) and how often (lockTime).
 */
interface SensorAcquisitionSettings {
    val sensorTypes: List<String>
    val waitTime: Long
    val lockTime: Long

    object Default : SensorAcquisitionSettings {
        override val sensorTypes: List<String> = listOf()
        override val waitTime: Long = 5_000L
        override val lockTime: Long = 60_000L
    }
}

/**
 * The indoor KPI: how often it may scan wifis, and which sensors it reads.
 */
interface IndoorKpiSettings {
    val base: IndoorKpiBase
    val sensor: SensorAcquisitionSettings
}

interface IndoorKpiBase {
    val wifiScanBanTime: Long

    object Default : IndoorKpiBase {
        override val wifiScanBanTime: Long = 300_000L
    }
}

interface BaseThroughput {
    val saveBytesHistogram: Boolean

    object Default : BaseThroughput {
        override val saveBytesHistogram: Boolean = false
    }
}

/**
 * When traffic counts as a throughput session (bytes over the thresholds) and when a session ends.
 */
interface ThroughputSettings {
    val thresholdDownload: Long
    val thresholdUpload: Long
    val maxSnapshots: Int
    val emptySnapshotsSessionEndCount: Int
    val minSessionBytesDownload: Long
    val minSessionBytesUpload: Long

    object Default : ThroughputSettings {
        override val thresholdDownload: Long = 50_000L
        override val thresholdUpload: Long = 25_000L
        override val maxSnapshots: Int = 60
        override val emptySnapshotsSessionEndCount: Int = 3
        override val minSessionBytesDownload: Long = 500_000L
        override val minSessionBytesUpload: Long = 250_000L
    }
}

/**
 * The throughput settings of each network (none: the KPI is off there).
 */
interface ProfileThroughputSettings {
    val baseSettings: BaseThroughput
    val profile2G: ThroughputSettings?
    val profile3G: ThroughputSettings?
    val profile4G: ThroughputSettings?
    val profile5G: ThroughputSettings?
    val profileWifi: ThroughputSettings?

    object Default : ProfileThroughputSettings {
        override val baseSettings: BaseThroughput = BaseThroughput.Default
        override val profile2G: ThroughputSettings? = ThroughputSettings.Default
        override val profile3G: ThroughputSettings? = ThroughputSettings.Default
        override val profile4G: ThroughputSettings? = ThroughputSettings.Default
        override val profile5G: ThroughputSettings? = ThroughputSettings.Default
        override val profileWifi: ThroughputSettings? = ThroughputSettings.Default
    }
}

/**
 * On which connections throughput is sampled, how many samples and how far apart.
 */
interface ThroughputSampling {
    val connectionTypes: List<Connection>
    val sampleCounter: Int
    val sampleMillis: Long

    object Default : ThroughputSampling {
        override val connectionTypes: List<Connection> = listOf(Connection.MOBILE, Connection.WIFI)
        override val sampleCounter: Int = 10
        override val sampleMillis: Long = 1_000L
    }
}

/**
 * The signal ranges (dBm) in which each technology's cell data is grouped.
 */
interface CellDataSettings {
    val nrDbmRanges: DbmRanges
    val lteDbmRanges: DbmRanges
    val wcdmaRscpRanges: DbmRanges
    val wcdmaRssiRanges: DbmRanges
    val gsmDbmRanges: DbmRanges
    val cdmaDbmRanges: DbmRanges
    val wifiRssiRanges: DbmRanges

    companion object {
        /**
         * The one range of settings that give none: every value.
         */
        fun defaultRange(): IntRange = IntRange(Integer.MIN_VALUE, Integer.MAX_VALUE)
    }
}

/**
 * The device sensors that the SDK reads, as Sensor's TYPE_ values tell them.
 */
enum class SensorType(val value: Int) {
    UNKNOWN(-1),
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
    MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE),
    LIGHT(Sensor.TYPE_LIGHT),
    PRESSURE(Sensor.TYPE_PRESSURE),
    PROXIMITY(Sensor.TYPE_PROXIMITY),
    GRAVITY(Sensor.TYPE_GRAVITY),
    LINEAR_ACCELERATION(Sensor.TYPE_LINEAR_ACCELERATION),
    ROTATION_VECTOR(Sensor.TYPE_ROTATION_VECTOR),
    STEP_COUNTER(Sensor.TYPE_STEP_COUNTER);

    companion object {
        fun fromValue(value: Int): SensorType = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun fromName(name: String): SensorType = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}

/**
 * The sensor window from which mobility is told: its length, the sensors and their delay, and the
 * percentiles that part still, soft still and walking.
 */
interface SensorWindowSettings {
    val windowDurationSeconds: Int
    val sensorDelay: Int
    val sensorTypes: List<SensorType>
    val percentileStrictStill: Double
    val percentileSoftStill: Double
    val percentileWalking: Double

    object Default : SensorWindowSettings {
        override val windowDurationSeconds: Int = 10
        override val sensorDelay: Int = SensorManager.SENSOR_DELAY_NORMAL
        override val sensorTypes: List<SensorType> = listOf(SensorType.ACCELEROMETER)
        override val percentileStrictStill: Double = 0.1
        override val percentileSoftStill: Double = 0.3
        override val percentileWalking: Double = 0.9
    }
}
