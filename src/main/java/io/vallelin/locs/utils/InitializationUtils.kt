package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context

import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.EventEnforcer

import java.util.concurrent.TimeUnit

/**
 * Whether the SDK is enabled (kept in the SDK's preferences; off until enabled), and the frequency
 * enforcers of the init and deactivation work (at most one of each every minutesBetweenInit).
 */
object InitializationUtils {

    const val KEY_SDK_ENABLED = "xm.sdkEnabled"

    @JvmStatic
    fun sdkEnabled(context: Context): Boolean =
        SharedPrefsUtil.provideSharedPrefs(context).getBoolean(KEY_SDK_ENABLED, false)

    @JvmStatic
    fun enableSDK(context: Context): Boolean = saveSdkEnabled(context, true)

    @JvmStatic
    fun disableSDK(context: Context): Boolean = saveSdkEnabled(context, false)

    @SuppressLint("ApplySharedPref")
    private fun saveSdkEnabled(context: Context, enabled: Boolean): Boolean =
        SharedPrefsUtil.provideSharedPrefs(context).edit().putBoolean(KEY_SDK_ENABLED, enabled).commit()

    @JvmStatic
    fun provideInitFrequencyEnforcer(context: Context): EventEnforcer =
        provideFrequencyEnforcer(context, InitWorkEvent.INIT)

    @JvmStatic
    fun provideDeactivationFrequencyEnforcer(context: Context): EventEnforcer =
        provideFrequencyEnforcer(context, InitWorkEvent.DEACTIVATE)

    private fun provideFrequencyEnforcer(context: Context, initWorkEvent: InitWorkEvent): EventEnforcer =
        EventEnforcer(
            event = initWorkEvent.name,
            enforcerPrefs = SharedPrefsUtil.provideEnqueueOneTimeSharedPrefs(ctx = context),
            maxFrequency = TimeUnit.MINUTES.toMillis(
                MainConfigUtil.provideMainConfig(context).android.minutesBetweenInit.toLong()))
}
