package com.zalrobex.weplansdk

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
