package com.zalrobex.weplansdk

/**
 * How long the screen was on and off (elapsed millis) around a record, and its state then.
 */
interface ScreenUsageInfo {
    val screenState: ScreenState
    val screenOnElapsedTime: Long?
    val screenOffElapsedTime: Long?
}
