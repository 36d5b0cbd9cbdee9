/*
 * Declares the figures recorded for one upload stream and writes a list of them to JSON.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.Header
import com.zalrobex.weplansdk.JsonConverter
import com.google.gson.reflect.TypeToken

interface UploadStreamStats {
    val threadId: Int
    val bytes: Long
    val headers: List<Header>
    /**
     * Nullable, unlike the download latency, so an upload stream can carry no latency value.
     */
    val latencyInMillis: Long?
    val startTimeInMillis: Long
    val statusCode: Int

    companion object {
        private val listTypeToken: TypeToken<List<UploadStreamStats>> = object : TypeToken<List<UploadStreamStats>>() {}
        private val serializer: JsonConverter<UploadStreamStats> by lazy {
            GsonFactory.create(UploadStreamStats::class.java)
        }

        /**
         * The list type token tells the converter the element type, which type erasure would
         * otherwise hide.
         */
        fun toJson(list: List<UploadStreamStats>): String = serializer.toJsonList(list, listTypeToken)

    }
}
