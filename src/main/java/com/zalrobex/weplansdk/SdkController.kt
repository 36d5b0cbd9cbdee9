package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.kpi.web.WebAnalysisJobService
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

/**
 * What the sampling job runs: within its lifetime it takes the SDK's sample (a web analysis when
 * one is due) and reports when it is done.
 */
class SdkController private constructor(private val context: Context) {

    fun start(onStarted: () -> Unit, onFinished: () -> Unit) {
        onStarted()
        context.doAsync {
            try {
                scheduleWebAnalysisIfDue(context)
                SdkRepositories[context].syncRepository().sync()
            } catch (e: Exception) {
                Logger.error(e, "Error in sdk sample")
            }
            onFinished()
        }
    }

    private fun scheduleWebAnalysisIfDue(context: Context) {
        val settings = WeplanSdk.get(context).repository.config.web.current
        val url = settings.urlList.firstOrNull() ?: return
        val preferences = SdkRepositories[context].preferences()
        val last = preferences.getLongPreference(KEY_LAST_WEB, 0L)
        if (WeplanDate(last).plusMinutes(settings.banTimeMinutes).isBeforeNow()) {
            preferences.saveLongPreference(KEY_LAST_WEB, WeplanDateUtils.nowMillis())
            WebAnalysisJobService.schedule(context, url, settings.profileWifi)
        }
    }

    companion object {
        private const val KEY_LAST_WEB = "web_analysis_last_timestamp"
        fun get(context: Context): SdkController = SdkController(context.applicationContext ?: context)
    }
}
