package com.zalrobex.weplansdk

/**
 * On which connections throughput is sampled, how many samples and how far apart.
 */
interface ThroughputSampling {
    val connectionTypes: List<Connection>
    val sampleCounter: Int
    val sampleMillis: Long

    object Default : ThroughputSampling {
        override val connectionTypes: List<Connection> = listOf(Connection.MOBILE, Connection.WIFI)
        override val sampleCounter: Int = 10
        override val sampleMillis: Long = 1_000L
    }
}
