package com.zalrobex.weplansdk

/**
 * Where a KPI's records are sent.
 */
interface KpiEndpoint {
    val region: String
    val endpointV1: String
    val endpointV2: String

    object Default : KpiEndpoint {
        override val region: String = ""
        override val endpointV1: String = ""
        override val endpointV2: String = ""
    }
}

/**
 * Whether a KPI is generated, how finely, and whether it keeps only georeferenced records.
 */
interface KpiGenPolicy {
    val isEnabled: Boolean
    val granularityInMinutes: Int
    fun applyGeoReferenceFilter(): Boolean
}

/**
 * How records are packed when sent: in batches, or as an array of events.
 */
enum class SerializationMethod(private val code: Int) {
    Unknown(-1),
    AsBatch(0),
    AsArrayEvents(1);

    fun getValue(): Int = code

    fun getMethodName(): String = name

    companion object {
        fun fromValue(value: Int): SerializationMethod = values().firstOrNull { it.code == value } ?: Unknown
    }
}

/**
 * When a KPI's records are sent: after timeNetwork (mobile) or timeWifi millis, at most itemLimit
 * records a request.
 */
interface KpiSyncPolicy {
    val timeNetwork: Long
    val timeWifi: Long
    val itemLimit: Int
    val collectionLimit: Int
    val serializationMethod: SerializationMethod
}

enum class IntervalType(val value: Int) {
    Default(0);

    companion object {
        fun get(value: Int): IntervalType = values().firstOrNull { it.value == value } ?: Default
    }
}

/**
 * The SDK's alarm: its interval and the delays of the sync that it starts.
 */
interface AlarmSettings {
    val intervalMinutes: Int
    val intervalType: IntervalType
    val syncFirstDelayMillis: Long
    val syncDefaultDelayMillis: Long
    val syncDeadlineMillis: Long

    object Default : AlarmSettings {
        override val intervalMinutes: Int = 15
        override val intervalType: IntervalType = IntervalType.Default
        override val syncFirstDelayMillis: Long = 60_000L
        override val syncDefaultDelayMillis: Long = 900_000L
        override val syncDeadlineMillis: Long = 3_600_000L
    }
}

/**
 * The hints from which mobility (still, in vehicle) is told from the cells and the GPS speed.
 */
interface MobilityIntervalSettings {
    fun isEnabled(): Boolean
    fun getMinWindowMobilityChange(): Int
    fun getHintMaxTimeCellMinutes(): Int
    fun getHintNeighboringCellsMin(): Int
    fun getHintCellsMinForInVehicle(): Int
    fun getHintCellsMaxForStill(): Int
    fun getHintConcentratedCellsMinForInVehicle(): Int
    fun getTriggerLockGpsSpeed(): Double
    fun getUnlockStillLocationDistance(): Int

    object Empty : MobilityIntervalSettings {
        override fun isEnabled(): Boolean = false
        override fun getMinWindowMobilityChange(): Int = 0
        override fun getHintMaxTimeCellMinutes(): Int = 0
        override fun getHintNeighboringCellsMin(): Int = 0
        override fun getHintCellsMinForInVehicle(): Int = 0
        override fun getHintCellsMaxForStill(): Int = 0
        override fun getHintConcentratedCellsMinForInVehicle(): Int = 0
        override fun getTriggerLockGpsSpeed(): Double = 0.0
        override fun getUnlockStillLocationDistance(): Int = 0
    }
}

/**
 * How long stored records are kept.
 */
interface DataInfoSettings {
    val deleteOld: Boolean
    val validDays: Int

    object Default : DataInfoSettings {
        override val deleteOld: Boolean = true
        override val validDays: Int = 7
    }
}

interface DeviceIdleState {
    val light: Boolean
    val deep: Boolean

    object Default : DeviceIdleState {
        override val light: Boolean = false
        override val deep: Boolean = false
    }
}

interface MemoryInfo {
    fun getAvailable(): Long
    fun getTotal(): Long
    fun getThreshold(): Long
    fun isLow(): Boolean

    object Empty : MemoryInfo {
        override fun getAvailable(): Long = 0L
        override fun getTotal(): Long = 0L
        override fun getThreshold(): Long = 0L
        override fun isLow(): Boolean = false
    }
}

interface CpuCore {
    val index: Int
    val freqMin: Int
    val freqMax: Int
    val freqCurrent: Int
    val temp: Int?

    object Default : CpuCore {
        override val index: Int = 0
        override val freqMin: Int = 0
        override val freqMax: Int = 0
        override val freqCurrent: Int = 0
        override val temp: Int? = null
    }
}
