package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.utils.date.WeplanDate

/**
 * A location group record as it is sent (LocationGroupSyncableSerializer): the events taken within
 * a distance of one location, their time span and sample time, the wifi scans and the mobility.
 */
interface LocationGroup : KpiDataPoint {
    val dateSample: WeplanDate
    val dateEnd: WeplanDate
    val durationInMillis: Long
    val location: LocationReadable?
    val eventCount: Int
    val limitInMeters: Int
    val scanWifiList: List<ScanWifiData>
    val mobilityStatus: CollectionContext
}
