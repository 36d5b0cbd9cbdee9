package com.zalrobex.weplansdk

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
