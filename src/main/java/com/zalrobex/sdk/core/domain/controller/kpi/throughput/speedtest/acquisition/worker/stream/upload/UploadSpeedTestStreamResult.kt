/*
 * Adds per-stream upload statistics to a speed-test stream result and converts it to and from
 * JSON. Both toJsonString and fromJson use one converter in the companion object, built when first
 * needed.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.SpeedTestStreamResult
import com.google.gson.reflect.TypeToken

interface UploadSpeedTestStreamResult: SpeedTestStreamResult {
    fun toJsonString(): String = serializer.toJson(this)
    val streamStats: List<UploadStreamStats>
    companion object {
        private val serializer: JsonConverter<UploadSpeedTestStreamResult> by lazy {
            GsonFactory.create(UploadSpeedTestStreamResult::class.java)
        }
        private val listTypeToken: TypeToken<List<UploadSpeedTestStreamResult>> = object : TypeToken<List<UploadSpeedTestStreamResult>>() {}

        // Returns null for a null input; otherwise the shared converter parses the string, and
        // that call builds the converter if it does not exist yet.
        fun fromJson(json: String?): UploadSpeedTestStreamResult? {
            if (json == null) return null
            return serializer.fromJson(json)
        }
    }
}
