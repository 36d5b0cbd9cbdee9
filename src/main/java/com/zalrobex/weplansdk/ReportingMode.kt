package com.zalrobex.weplansdk

import android.hardware.Sensor

/**
 * How a sensor reports (Sensor's REPORTING_MODE_ values).
 */
enum class ReportingMode(val value: Int) {
    Unknown(-1),
    Continuous(Sensor.REPORTING_MODE_CONTINUOUS),
    OnChange(Sensor.REPORTING_MODE_ON_CHANGE),
    OneShot(Sensor.REPORTING_MODE_ONE_SHOT),
    SpecialTrigger(Sensor.REPORTING_MODE_SPECIAL_TRIGGER);

    companion object {
        fun fromValue(value: Int): ReportingMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
