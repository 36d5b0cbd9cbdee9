package com.zalrobex.weplansdk

enum class CellType(val value: Int) {
    UNKNOWN(0),
    GSM(1),
    CDMA(2),
    WCDMA(3),
    LTE(4),
    NR(5);

    companion object {
        fun fromInt(value: Int): CellType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
