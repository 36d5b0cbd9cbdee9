package com.zalrobex.weplansdk

/**
 * A ping run to a host: its settings, each reply, the packet, round-trip and jitter metrics, and
 * how it ended.
 */
interface PingInfo {
    val url: String
    val ip: String
    val interval: Long
    val count: Int
    val metrics: PingMetrics?
    val pings: List<PingRecord>

    /** The reply that the run reports as its answer; none unless it names one. */
    val response: PingRecord? get() = null
    val exitValue: PingExitCode
    val errorMessage: String?

    fun toJsonString(): String = GsonFactory.create(PingInfo::class.java).toJson(this)

    /**
     * One reply line of the ping command.
     */
    interface PingRecord {
        val packetSize: Int
        val url: String
        val ip: String
        val icmpSeq: Int
        val ttl: Int
        val time: Double
        val truncated: Boolean
    }

    interface PingMetrics {
        val packet: PacketMetric
        val latency: LatencyMetric
        val jitter: JitterMetric

        interface PacketMetric {
            val transmitted: Int
            val received: Int
            val loss: Double
            val time: Int
        }

        interface LatencyMetric {
            val min: Double
            val max: Double
            val avg: Double
            val mDev: Double
        }

        interface JitterMetric {
            val min: Double
            val max: Double
            val avg: Double
        }
    }

    companion object {
        fun fromJsonString(json: String): PingInfo? = parseJson(json)
    }
}
