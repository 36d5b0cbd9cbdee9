package com.zalrobex.weplansdk

/**
 * What made the SDK take a KPI record; stored and sent as its value.
 */
enum class Trigger(val value: String) {
    Unknown("Unknown");

    companion object {
        fun fromValue(value: String): Trigger = values().firstOrNull { it.value == value } ?: Unknown
        operator fun get(value: String): Trigger = fromValue(value)
    }
}
