package com.zalrobex.weplansdk

enum class RoamingState(val value: Int) {
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): RoamingState = values().firstOrNull { it.value == value } ?: Unknown
    }
}
