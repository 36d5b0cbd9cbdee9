package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.domain.controller.sampling.SdkSamplingController

/**
 * The SDK starts its sampling job at process start once it is enabled.
 */
object SdkBootstrap {
    fun start(context: Context) {
        if (SdkReceiver.isSdkEnabled(context)) {
            SdkSamplingController.startScheduler(context)
        }
    }
}
