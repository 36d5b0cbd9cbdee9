package com.zalrobex.weplansdk

interface WifiAverageStats {
    val rxSuccessfulAvg: Double
    val txSuccessfulAvg: Double
    val txLostAvg: Double
    val txRetriedAvg: Double
}
