package io.vallelin.common.utils

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.content.Context
import android.net.ConnectivityManager
import android.support.annotation.RequiresPermission

/**
 * Connectivity checks on Android's ConnectivityManager.
 */
object ConnMngrHelper {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    @Suppress("DEPRECATION")
    @RequiresPermission(ACCESS_NETWORK_STATE)
    fun isConnectedThroughWifi(context: Context): Boolean {
        val connectivityManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.activeNetworkInfo ?: return false
        return networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }
}
