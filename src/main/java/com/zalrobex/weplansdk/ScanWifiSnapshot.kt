package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.utils.date.WeplanDate

/**
 * One wifi scan as it is kept (ScanWifiSnapshotSerializer): when it ran, the networks it saw, the
 * wifi connection and location at the time and the device's mobility.
 */
interface ScanWifiSnapshot {
    val date: WeplanDate
    val simConnectionStatus: SimConnectionStatus
    val wifiData: WifiData?
    val location: LocationReadable?
    val scanWifiList: List<ScanWifiData>
    val mobilityStatus: CollectionContext
    val totalWifiCount: Int
}
