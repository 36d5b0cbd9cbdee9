package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.google.gson.JsonParser

/**
 * Reads the SDK's KPI settings from its config endpoint (zalrobex_config_url) and keeps them.
 */
object SdkConfigurator {
    fun configure(context: Context) {
        context.doAsync {
            try {
                HttpJson.get(context.getString(com.zalrobex.sdk.core.R.string.zalrobex_config_url))?.let {
                    WeplanSdk.get(context).repository.config.update(JsonParser.parseString(it).asJsonObject)
                }
            } catch (e: Exception) {
                Logger.error(e, "Error getting sdk config")
            }
        }
    }
}
