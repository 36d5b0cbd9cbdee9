package com.zalrobex.weplansdk

/**
 * The device that sends a sync (its "deviceInfo" section).
 */
interface DeviceInfo {
    val osVersion: Int
    val isRooted: Boolean
    val deviceBrand: String
    val deviceManufacturer: String
    val deviceOsVersion: String
    val deviceScreenSize: String
    val deviceModel: String
    val deviceTac: String
    val deviceLanguageIso: String
}
