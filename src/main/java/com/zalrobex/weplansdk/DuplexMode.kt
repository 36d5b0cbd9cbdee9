package com.zalrobex.weplansdk

enum class DuplexMode(val value: Int) {
    Unknown(android.telephony.ServiceState.DUPLEX_MODE_UNKNOWN),
    Fdd(android.telephony.ServiceState.DUPLEX_MODE_FDD),
    Tdd(android.telephony.ServiceState.DUPLEX_MODE_TDD);

    companion object {
        fun fromValue(value: Int): DuplexMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
