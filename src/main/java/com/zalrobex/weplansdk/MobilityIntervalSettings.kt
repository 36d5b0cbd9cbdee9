package com.zalrobex.weplansdk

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
