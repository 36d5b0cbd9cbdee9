/*
 * Reads device state (battery percentage, network type, and the current Wi-Fi BSSID and SSID) and
 * returns a fallback value whenever a read fails. Battery and network readings use the context
 * passed into each call, while the Wi-Fi readings use the context given to the constructor.
 * Nothing is cached, so every call queries the system again.
 */
package io.vallelin.common.utils

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.support.annotation.RequiresPermission
import io.vallelin.locs.common.utils.tryCatchThrowable
import timber.log.Timber

class LocDataHelper(val context: Context) {

    /**
     * Battery level as a rounded percentage, or -1 if it can't be read.
     */
    fun getBatteryLevel(context: Context): Int {
        try {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing to future ones.
            val batteryStatus = context.applicationContext
                    .registerReceiver(
                            null,
                            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    )

            if (batteryStatus != null) {
                val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // Example: level 45 on scale 50 gives 45 / 50 * 100 = 90.0, returned as 90.
                val percentage = level / scale.toFloat() * 100.0f
                Timber.d("percentage = $percentage")
                return Math.round(percentage)
            }
        } catch (exception: Throwable) {
            Timber.e(exception)
        }

        return -1
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    fun getNetwork(context: Context): String {
        // Stays "cell" whenever the helper reports no Wi-Fi connection or throws.
        var networkStr = "cell"
        tryCatchThrowable {
            if (ConnMngrHelper.isConnectedThroughWifi(context)) {
                networkStr = "wifi"
            }
        }
        return networkStr
    }

    @RequiresPermission(ACCESS_WIFI_STATE)
    fun getWifiBSSID(): String? {
        var bssidString: String? = null
        tryCatchThrowable {
            val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null) {
                val wifiInfo = wifiManager.connectionInfo
                // Stays null if the Wi-Fi service is missing or any step throws.
                bssidString = wifiInfo.bssid
            }
        }
        return bssidString
    }

    @RequiresPermission(ACCESS_WIFI_STATE)
    fun getWifiSSID(): String? {
        var ssidString: String? = null
        tryCatchThrowable {
            val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null) {
                val wifiInfo = wifiManager.connectionInfo
                // Returned as connectionInfo gives it, without stripping the surrounding quotes
                // that WifiInfo adds.
                ssidString = wifiInfo.ssid
            }
        }
        return ssidString
    }
}
