/*
 * Declares the figures recorded for one download stream: thread, byte count, headers, timings,
 * speeds, status and retries. A whole list of these can be written to JSON in one call.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.Header
import com.zalrobex.weplansdk.JsonConverter
import com.google.gson.reflect.TypeToken

interface DownloadStreamStats {
    val threadId: Int
    val bytes: Long
    val headers: List<Header>
    val startTimeInMillis: Long
    val endTimeInMillis: Long
    val durationInMillis: Long

    val latencyInMillis: Long
    val averageSpeed: Double
    val statusCode: Int
    val timestamp: Long
    val speedInBps: Double
    val retryCount: Int
    val timeToFirstByte: Long
    val totalTime: Long

    companion object {
        private val listTypeToken: TypeToken<List<DownloadStreamStats>> = object : TypeToken<List<DownloadStreamStats>>() {}
        private val serializer: JsonConverter<DownloadStreamStats> by lazy {
            GsonFactory.create(DownloadStreamStats::class.java)
        }

        /**
         * The stored list type token tells the converter the element type
         * List<DownloadStreamStats>, which type erasure would otherwise hide. The converter is
         * built on the first call.
         */
        fun toJson(list: List<DownloadStreamStats>): String = serializer.toJsonList(list, listTypeToken)

    }
}
