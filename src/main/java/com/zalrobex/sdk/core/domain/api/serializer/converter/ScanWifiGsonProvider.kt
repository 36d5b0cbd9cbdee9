/*
 * Builds the Gson used for Wi-Fi scan payloads. Reflection writes only fields marked @Expose.
 * WifiData, ScanWifiData and LocationReadable, including any subclass or implementation, are
 * written by their own registered serializers. ScanWifiSyncableSerializer creates it lazily and
 * reuses the one instance.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.sdk.core.domain.serializer.converter.LocationSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ScanWifiSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WifiDataSerializer
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object ScanWifiGsonProvider : ()-> Gson {
    override fun invoke(): Gson {
        return GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
            .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
            .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
            .create()
    }
}
