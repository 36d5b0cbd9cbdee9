/*
 * Wraps the injected WifiObserver to expose Wi-Fi scan results as RxJava Observables, either
 * passively or while also requesting a scan; each method forwards includeState unchanged.
 */
package io.vallelin.wireless.scanning

import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.CHANGE_WIFI_STATE
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.support.annotation.RequiresApi
import android.support.annotation.RequiresPermission
import android.support.annotation.VisibleForTesting
import io.vallelin.wireless.wifi.WifiObserver
import io.vallelin.wireless.wifi.WifiScanData
import io.reactivex.Observable

open class WifiRepository(
        @param:VisibleForTesting val wifiObserver: WifiObserver) {

    /**
     * Passive variant, annotated as needing only ACCESS_WIFI_STATE.
     */
    @RequiresPermission(ACCESS_WIFI_STATE)
    @RequiresApi(JELLY_BEAN_MR2)
    fun observeWifiScanData(includeState: Boolean = false): Observable<WifiScanData> {
        return wifiObserver.observeWifiScanData(includeState)
    }

    /**
     * Variant that also starts a scan, which is why it carries the CHANGE_WIFI_STATE permission
     * annotation.
     */
    @RequiresPermission(CHANGE_WIFI_STATE)
    @RequiresApi(JELLY_BEAN_MR2)
    fun observeWifiScanDataAndStartScan(includeState: Boolean = false): Observable<WifiScanData> {
        return wifiObserver.observeWifiScanDataAndStartScan(includeState)
    }

}
