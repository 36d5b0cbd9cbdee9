package com.zalrobex.weplansdk

/**
 * The indoor KPI: how often it may scan wifis, and which sensors it reads.
 */
interface IndoorKpiSettings {
    val base: IndoorKpiBase
    val sensor: SensorAcquisitionSettings
}
