package com.zalrobex.weplansdk

/**
 * One web KPI as stored and sent (WebAnalysisSerializer).
 */
interface WebAnalysis {
    val url: String
    val width: Int
    val height: Int
    val settings: NetworkProfile
    val timing: WebTiming?
    val timingDelta: WebTimingDelta?
    val throughput: WebThroughput?
    val error: WebError?

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, WebAnalysis::class.java)

    object Empty : WebAnalysis {
        override val url: String = ""
        override val width: Int = 0
        override val height: Int = 0
        override val settings: NetworkProfile = NetworkProfile.Default
        override val timing: WebTiming? = null
        override val timingDelta: WebTimingDelta? = null
        override val throughput: WebThroughput? = null
        override val error: WebError? = null
    }

    object Parser {
        fun fromJsonString(json: String): WebAnalysis? = try {
            GsonFactory.getGson().fromJson(json, WebAnalysis::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
