package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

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
