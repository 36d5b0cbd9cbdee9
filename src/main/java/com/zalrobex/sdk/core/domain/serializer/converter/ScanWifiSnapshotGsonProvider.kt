/*
 * Supplies a new Gson for Wi-Fi scan snapshots on each call. As a () -> Gson it can be passed
 * straight to lazy. Reflection writes only @Expose fields, while WifiData, ScanWifiData and
 * LocationReadable implementations go through their registered serializers.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object ScanWifiSnapshotGsonProvider : () -> Gson {
    override fun invoke(): Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
        .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
        .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
        .create()
}
