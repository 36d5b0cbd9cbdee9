/*
 * Gets the WifiManager from the application context and turns a ScanResult's boot-relative
 * timestamp into wall-clock millis.
 */
package io.vallelin.wireless.utils

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.support.annotation.RequiresApi

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * Boot time is estimated as now minus elapsedRealtime, then the timestamp is added: now 1,000,000
 * ms, elapsed 400,000 ms and timestamp 300,000,000 µs give 900,000 ms.
 */
internal object WifiUtils {

    /**
     * Converts the scan result timestamp (microseconds since boot) to Unix time in millis.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun convertTimestampNanoToUnixTimeInMillis(scanResult: ScanResult) =
            System.currentTimeMillis() -
                    SystemClock.elapsedRealtime() +
                    TimeUnit.MICROSECONDS.toMillis(scanResult.timestamp)

    /**
     * The nullable cast returns null when no service is returned.
     */
    @JvmStatic
    fun provideWifiManager(context: Context): WifiManager? =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

}
