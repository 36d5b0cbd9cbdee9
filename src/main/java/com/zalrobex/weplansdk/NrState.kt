package com.zalrobex.weplansdk

enum class NrState(val value: Int) {
    None(-1);

    companion object {
        fun fromValue(value: Int): NrState = values().firstOrNull { it.value == value } ?: None
    }
}
