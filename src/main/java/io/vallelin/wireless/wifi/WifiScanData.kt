/*
 * Holds one Wi-Fi scan result for JSON serialization, passing its signal strength, optional state
 * and timestamp up to AbstractScanData.
 */
package io.vallelin.wireless.wifi

import android.net.wifi.ScanResult

import com.google.gson.annotations.SerializedName

import io.vallelin.wireless.models.AbstractScanData
import io.vallelin.wireless.status.WirelessState

/**
 * rssi defaults to the result's level, or to -90 when scanResult is null; time stays 0 until a
 * caller sets it.
 */
class WifiScanData(@SerializedName("scan_result")
                   val scanResult: ScanResult?,
                   @SerializedName(value = "rssi")
                   override val rssi: Int = scanResult?.level ?: -90,
                   @SerializedName(value = "state")
                   override val state: WirelessState? = null,
                   @SerializedName(value = "time")
                   override var time: Long = 0L)
    : AbstractScanData(rssi, state, time)
