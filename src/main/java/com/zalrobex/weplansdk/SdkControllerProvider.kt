package com.zalrobex.weplansdk

import android.content.Context

object SdkControllerProvider {
    fun get(context: Context): SdkController = SdkController.get(context)
}
