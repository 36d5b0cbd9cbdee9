package com.zalrobex.weplansdk

interface WifiPacketStats {
    val rxSuccess: Long
    val txSuccess: Long
    val txBad: Long
    val txRetries: Long
}
