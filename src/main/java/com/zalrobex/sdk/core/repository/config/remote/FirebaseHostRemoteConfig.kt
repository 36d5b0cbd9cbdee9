/*
 * Answers in-app requests for the current video, web or speed-test settings. SdkReceiver reads an
 * integer kpi code from the incoming intent and maps it to HostKpiType. It then fetches that kind
 * of settings from the SDK repository in a doAsync block and passes their JSON to
 * sendSettingsBroadcast. That method sends a broadcast limited to the app's own package, carrying
 * the kpi code and the JSON.
 */
package com.zalrobex.sdk.core.repository.config.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.SpeedTestSetting
import com.zalrobex.weplansdk.VideoSettings
import com.zalrobex.weplansdk.WebSettings
import com.zalrobex.weplansdk.WeplanSdk

class FirebaseHostRemoteConfig {
    enum class HostKpiType(val code: Int) {
        Unknown(0),
        Video(1),
        Web(2),
        SpeedTest(3);

        companion object {
            /**
             * A code with no matching entry, such as 7, maps to Unknown.
             */
            fun fromCode(value: Int): HostKpiType =
                values().firstOrNull { it.code == value } ?: Unknown
        }
    }

    internal class SdkReceiver : BroadcastReceiver() {

        private fun getVideoSettings(context: Context): VideoSettings {
            return WeplanSdk.get(context).repository.config.video.current
        }

        private fun getWebSettings(context: Context): WebSettings {
            return WeplanSdk.get(context).repository.config.web.current
        }

        private fun getSpeedTestSettings(context: Context): SpeedTestSetting {
            return WeplanSdk.get(context).repository.config.speedTest.current
        }

        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra defaults to code 0, which is Unknown, so no reply is sent.
            val hostKpi: HostKpiType = HostKpiType.fromCode(intent.getIntExtra(PARAM_SETTINGS_REQUEST, HostKpiType.Unknown.code))
            Log.info("Received petition of setting ${hostKpi.name}")
            // The repository lookup and the reply run inside doAsync, not directly in onReceive.
            doAsync {
                when (hostKpi) {
                    HostKpiType.Video -> sendSettingsBroadcast(context, hostKpi, getVideoSettings(context).toJsonString())
                    HostKpiType.Web -> sendSettingsBroadcast(context, hostKpi, getWebSettings(context).toJsonString())
                    HostKpiType.SpeedTest -> sendSettingsBroadcast(context, hostKpi, getSpeedTestSettings(context).toJsonString())
                    else -> Unit
                }
            }
        }

        companion object {
            private const val PARAM_SETTINGS_REQUEST = "KPI_SETTINGS_REQUEST"
        }
    }

    companion object {
        /**
         * Publicly reachable, so a reply can also be sent from outside SdkReceiver.
         */
        fun sendSettingsBroadcast(context: Context, hostKpi: HostKpiType, json: String) {
            Log.info("Returning settings of ${hostKpi.name} -> $json")
            val intent = Intent().apply {
                // setPackage restricts delivery to receivers in this same app.
                setPackage(context.packageName)
                // The action is derived from the package name, e.g. "a.b" gives
                // "a.b.zalrobex.weplansdk.kpi.settings.receive".
                action = buildReceiveAction(context)
                putExtra(PARAM_KPI_SETTINGS_REQUEST, hostKpi.code)
                putExtra(PARAM_KPI_SETTINGS_VALUE, json)
            }
            context.sendBroadcast(intent)
        }

        private fun buildReceiveAction(context: Context): String {
            return "${context.applicationInfo.packageName}.zalrobex.weplansdk.kpi.settings.receive"
        }

        /**
         * Same key string as the receiver's request extra, so the reply carries the kpi code under
         * the key that the request used.
         */
        private const val PARAM_KPI_SETTINGS_REQUEST = "KPI_SETTINGS_REQUEST"
        private const val PARAM_KPI_SETTINGS_VALUE = "KPI_SETTINGS_VALUE"
    }
}
