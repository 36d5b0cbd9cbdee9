package com.zalrobex.weplansdk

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
