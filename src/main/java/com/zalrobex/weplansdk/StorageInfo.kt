package com.zalrobex.weplansdk

/**
 * Bytes of the device's storage.
 */
interface StorageInfo {
    val total: Long
    val free: Long
    val available: Long

    object Default : StorageInfo {
        override val total: Long = 0L
        override val free: Long = 0L
        override val available: Long = 0L
    }
}
