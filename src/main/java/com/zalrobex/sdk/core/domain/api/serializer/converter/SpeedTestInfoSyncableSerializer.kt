/*
 * Serializes a SpeedTestInfo. An EventualDatableKpiSerializer writes the base fields, then the
 * test's origin, test point and configuration are appended, along with whichever ping, download
 * and upload results exist. A null input or a null base result yields null. Nested values use the
 * speed-test Gson, created once on first access.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download.DownloadSpeedTestStreamResult
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload.UploadSpeedTestStreamResult
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.SpeedTestConfig
import com.zalrobex.weplansdk.SpeedTestInfo
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SpeedTestInfoSyncableSerializer : JsonSerializer<SpeedTestInfo> {

    override fun serialize(
        src: SpeedTestInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return src?.run {
            kpiSerializer.serialize(this, typeOfSrc, context)
                ?.let { it as JsonObject }
                ?.apply {
                    // An empty hostTestId is left out instead of being written as an empty string.
                    if (hostTestId.isNotEmpty()) {
                        addProperty("hostTestId", hostTestId)
                    }

                    // Inside apply the receiver is the JsonObject, so the label points origin at
                    // the SpeedTestInfo explicitly.
                    addProperty("origin", this@run.origin.value)
                    add("testPoint", Companion.jsonGson.toJsonTree(testPoint, TestPoint::class.java))
                    add("config", Companion.jsonGson.toJsonTree(config, SpeedTestConfig::class.java))
                    // In these blocks this is the result, while add still targets the JsonObject
                    // from apply; each key is written only when its result is non-null.
                    speedTest.pingResult?.run {
                        add("ping", Companion.jsonGson.toJsonTree(this, PingInfo::class.java))
                    }
                    speedTest.downloadResult?.run {
                        add("download", Companion.jsonGson.toJsonTree(this, DownloadSpeedTestStreamResult::class.java))
                    }
                    speedTest.uploadResult?.run {
                        add("upload", Companion.jsonGson.toJsonTree(this, UploadSpeedTestStreamResult::class.java))
                    }
                }
        }
    }

    companion object {
        private val kpiSerializer = EventualDatableKpiSerializer()
        private val gsonLazy = lazy(SpeedTestGsonProvider)

        private val jsonGson: Gson
            get() = gsonLazy.value
    }
}
