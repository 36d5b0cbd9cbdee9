/*
 * Builds the Gson used for speed-test payloads by passing GsonFactory the speed-test classes it
 * must handle: test point, configuration, ping, and the download and upload stream results.
 * SpeedTestInfoSyncableSerializer creates it lazily on first use and keeps that single instance.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download.DownloadSpeedTestStreamResult
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload.UploadSpeedTestStreamResult
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.PingResult
import com.zalrobex.weplansdk.SpeedTestConfig
import com.google.gson.Gson

internal object SpeedTestGsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonFactory.create(
            listOf(
                TestPoint::class.java,
                SpeedTestConfig::class.java,
                PingResult::class.java,
                DownloadSpeedTestStreamResult::class.java,
                UploadSpeedTestStreamResult::class.java,
                PingInfo::class.java
            )
        )
    }
}
