package com.zalrobex.weplansdk

enum class ScreenState(val value: Int) {
    UNKNOWN(-1),
    INACTIVE(0),
    ACTIVE(1);

    val isOn: Boolean get() = this == ACTIVE

    companion object {
        fun fromValue(value: Int): ScreenState = values().firstOrNull { it.value == value } ?: UNKNOWN
        operator fun get(value: Int): ScreenState = fromValue(value)
    }
}
