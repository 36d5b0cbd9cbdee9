package com.zalrobex.weplansdk

import android.content.Context

class WeplanSdkRepository internal constructor(context: Context) {
    val config = ConfigRepository(context)
}
