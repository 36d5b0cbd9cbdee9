/*
 * Builds the upload JSON for one SDK event. The KPI-specific serializer chosen from the metadata
 * writes the event's data. The event is then serialized five more times, as ClientInfo, SyncInfo,
 * NetworkInfo, AppHostInfo and DeviceInfo, and each result is nested under its own key.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.sdk.core.domain.api.serializer.CustomKpiSerializerProvider
import com.zalrobex.weplansdk.AppHostInfo
import com.zalrobex.weplansdk.ClientInfo
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.KpiData
import com.zalrobex.weplansdk.KpiMetadata
import com.zalrobex.weplansdk.NetworkInfo
import com.zalrobex.weplansdk.SdkEvent
import com.zalrobex.weplansdk.SyncInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkSyncEventSerializer<EVENT: SdkEvent<DATA>, DATA: KpiData>(
    kpiMetadata: KpiMetadata<*, DATA>
): JsonSerializer<EVENT> {

    private val kpiSerializer: JsonSerializer<DATA>

    init {
        // The cast is unchecked, so the provider must return a serializer for the same DATA type
        // that the metadata declares.
        @Suppress("UNCHECKED_CAST")
        kpiSerializer = CustomKpiSerializerProvider.getSerializer(kpiMetadata).serializer as JsonSerializer<DATA>
    }

    override fun serialize(
        src: EVENT,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The KPI output must be a JsonObject. The section keys added below sit beside its fields,
        // so a KPI field named sdk, sync, network, app or deviceInfo would be overwritten.
        val jsonObject = kpiSerializer.serialize(src.data, typeOfSrc, context) as JsonObject

        // Passing an interface class makes Gson use the serializer registered for that interface
        // on the same event object.
        jsonObject.add("sdk", gson.toJsonTree(src, ClientInfo::class.java))
        jsonObject.add("sync", gson.toJsonTree(src, SyncInfo::class.java))
        jsonObject.add("network", gson.toJsonTree(src, NetworkInfo::class.java))
        jsonObject.add("app", gson.toJsonTree(src, AppHostInfo::class.java))
        jsonObject.add("deviceInfo", gson.toJsonTree(src, DeviceInfo::class.java))

        return jsonObject
    }

    companion object {
        /**
         * One Gson instance is shared by all instances and wired with this package's five section
         * serializers.
         */
        private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ClientInfo::class.java, SdkSyncClientInfoSerializer())
        .registerTypeAdapter(SyncInfo::class.java, SdkSyncSyncInfoSerializer())
        .registerTypeAdapter(NetworkInfo::class.java, SdkSyncNetworkInfoSerializer())
        .registerTypeAdapter(AppHostInfo::class.java, SdkSyncAppHostInfoSerializer())
        .registerTypeAdapter(DeviceInfo::class.java, SdkSyncDeviceInfoSerializer())
        .create()
    }

}
