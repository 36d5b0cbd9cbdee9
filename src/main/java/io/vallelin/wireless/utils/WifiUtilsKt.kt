/*
 * Maps Wi-Fi ScanResults into WifiScanData tagged with a WirelessState. A result is CONNECTED when
 * its BSSID matches the current connection. It is DISCONNECTED when it matches the first
 * configured network, and DISCOVERED otherwise. convert sets the time only on JELLY_BEAN_MR1 and
 * later, where ScanResult carries a boot-relative timestamp.
 */
@file:JvmName("WifiUtilsKt")

package io.vallelin.wireless.utils

import android.Manifest.permission.ACCESS_WIFI_STATE
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.support.annotation.RequiresPermission

import io.vallelin.wireless.status.WirelessState
import io.vallelin.wireless.wifi.WifiScanData

@RequiresPermission(ACCESS_WIFI_STATE)
internal fun ScanResult.isConnected(wifiManager: WifiManager): Boolean =
        wifiManager.connectionInfo.bssid == this.BSSID

@RequiresPermission(ACCESS_WIFI_STATE)
internal fun ScanResult.isDisconnected(wifiManager: WifiManager): Boolean =
        wifiManager.configuredNetworks.map { config ->
            config.BSSID
        }.firstOrNull() == this.BSSID

@RequiresPermission(ACCESS_WIFI_STATE)
internal fun ScanResult.getState(wifiManager: WifiManager): WirelessState? =
        when {
            // This is checked first, so a network that is both current and configured reports
            // CONNECTED.
            this.isConnected(wifiManager) -> WirelessState.CONNECTED
            this.isDisconnected(wifiManager) -> WirelessState.DISCONNECTED
            else -> WirelessState.DISCOVERED
        }

internal fun ScanResult.convert(wifiManager: WifiManager) = WifiScanData(
            this, this.level,
            this.getState(wifiManager)
    ).also { scanData: WifiScanData ->

        if (AndroidApiUtils.isAtLeastJellyBeanMr1) {
            scanData.time = WifiUtils.convertTimestampNanoToUnixTimeInMillis(this)
        }

    }
