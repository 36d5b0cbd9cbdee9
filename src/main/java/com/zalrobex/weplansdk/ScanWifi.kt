package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData

/**
 * A wifi scan record as it is sent (ScanWifiSyncableSerializer): the networks it saw, the wifi
 * connection and location at the time and the device's mobility.
 */
interface ScanWifi : KpiDataPoint {
    val scanWifiList: List<ScanWifiData>
    val wifiData: WifiData?
    val location: LocationReadable?
    val mobilityStatus: CollectionContext
    val totalWifiCount: Int
}
