package com.zalrobex.weplansdk

enum class CallType(val value: Int) {
    None(0),
    Call(1);

    companion object {
        fun fromValue(value: Int): CallType = values().firstOrNull { it.value == value } ?: None
        operator fun get(value: Int): CallType = fromValue(value)
    }
}
