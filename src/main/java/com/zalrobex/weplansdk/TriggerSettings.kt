package com.zalrobex.weplansdk

/**
 * What starts a KPI event besides its own schedule: a wifi scan, a location of bad accuracy.
 */
interface TriggerSettings {
    val scanWifi: Boolean
    val badAccuracy: Boolean

    object TriggerSettingsDefaults : TriggerSettings {
        override val scanWifi: Boolean = false
        override val badAccuracy: Boolean = false
    }
}
