package com.zalrobex.weplansdk

/**
 * The location profile that a detected state asks for.
 */
enum class DetectedState(val value: String) {
    None("none"),
    Low("low"),
    Balanced("balanced"),
    High("high"),
    Intense("intense");

    companion object {
        fun get(value: String): DetectedState = values().firstOrNull { it.value == value } ?: None
    }
}
