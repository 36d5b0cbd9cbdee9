package com.zalrobex.weplansdk

enum class NrFrequencyRange(val value: Int) {
    Unknown(0);

    companion object {
        fun fromValue(value: Int): NrFrequencyRange = values().firstOrNull { it.value == value } ?: Unknown
    }
}
