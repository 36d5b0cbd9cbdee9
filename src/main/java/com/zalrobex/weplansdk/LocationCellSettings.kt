package com.zalrobex.weplansdk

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
