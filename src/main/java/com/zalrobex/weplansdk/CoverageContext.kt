package com.zalrobex.weplansdk

import android.telephony.ServiceState

/**
 * Whether a line has service, as the telephony ServiceState states tell it.
 */
enum class CoverageContext(val value: Int) {
    COVERAGE_UNKNOWN(-1),
    COVERAGE_ON(ServiceState.STATE_IN_SERVICE),
    COVERAGE_OFF(ServiceState.STATE_OUT_OF_SERVICE),
    COVERAGE_LIMITED(ServiceState.STATE_EMERGENCY_ONLY),
    COVERAGE_NULL(ServiceState.STATE_POWER_OFF);

    companion object {
        fun fromValue(value: Int): CoverageContext = values().firstOrNull { it.value == value } ?: COVERAGE_UNKNOWN
        fun from(value: Int): CoverageContext = fromValue(value)
        fun get(value: Int): CoverageContext = fromValue(value)
    }
}
