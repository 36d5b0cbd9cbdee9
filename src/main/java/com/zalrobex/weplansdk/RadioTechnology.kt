package com.zalrobex.weplansdk

enum class RadioTechnology(val value: Int) {
    RIL_RADIO_TECHNOLOGY_UNKNOWN(0);

    companion object {
        fun fromValue(value: Int): RadioTechnology = values().firstOrNull { it.value == value } ?: RIL_RADIO_TECHNOLOGY_UNKNOWN
    }
}
