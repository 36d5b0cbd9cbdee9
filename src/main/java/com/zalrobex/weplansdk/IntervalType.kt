package com.zalrobex.weplansdk

enum class IntervalType(val value: Int) {
    Default(0);

    companion object {
        fun get(value: Int): IntervalType = values().firstOrNull { it.value == value } ?: Default
    }
}
