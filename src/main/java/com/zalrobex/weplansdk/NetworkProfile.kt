package com.zalrobex.weplansdk

/**
 * How long a web analysis waits for a page: loadWaitMillis for it to load, maxWaitMillis in all.
 */
interface NetworkProfile {
    val loadWaitMillis: Long
    val maxWaitMillis: Long

    /**
     * The analysis gives up (Timeout) once the longest wait has passed.
     */
    val timeoutMillis: Long get() = maxWaitMillis

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, NetworkProfile::class.java)

    object Default : NetworkProfile {
        override val loadWaitMillis: Long = 10_000L
        override val maxWaitMillis: Long = 30_000L
    }

    companion object {
        val DEFAULT: NetworkProfile get() = Default

        fun fromJson(json: String): NetworkProfile? = try {
            GsonFactory.getGson().fromJson(json, NetworkProfile::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
