package com.zalrobex.weplansdk

enum class CallStatus(val value: Int) {
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): CallStatus = values().firstOrNull { it.value == value } ?: Unknown
        operator fun get(value: Int): CallStatus = fromValue(value)
    }
}
