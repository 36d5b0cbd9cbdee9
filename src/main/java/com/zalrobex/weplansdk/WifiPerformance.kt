package com.zalrobex.weplansdk

/**
 * The packet counters and their averages of a wifi link.
 */
interface WifiPerformance {
    val packetStats: WifiPacketStats?
    val averages: WifiAverageStats?
}
