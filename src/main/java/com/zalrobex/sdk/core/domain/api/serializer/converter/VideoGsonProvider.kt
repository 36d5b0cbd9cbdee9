/*
 * Builds, through GsonFactory, the Gson used to write the VideoAnalysis part of video records.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.VideoAnalysis
import com.google.gson.Gson

internal object VideoGsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonFactory.create(listOf(VideoAnalysis::class.java))
    }
}
