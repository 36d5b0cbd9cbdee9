/*
 * Maps each KPI metadata kind to the Gson serializer used for its syncable data. Every known kind
 * has one TypedSerializer field that pairs the data class with its converter, built once when this
 * singleton object initializes. getSerializer selects the field by matching the metadata and casts
 * it to the caller's generic type. Generic metadata gets a serializer whose output is always null.
 */
package com.zalrobex.sdk.core.domain.api.serializer

import com.zalrobex.sdk.core.domain.api.serializer.converter.CellDataSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.GlobalThroughputSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.IndoorDataSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.LocationCellSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.LocationGroupSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.NetworkPingInfoSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.PhoneCallSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.ScanWifiSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.SpeedTestInfoSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.VideoInfoSyncableSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.WebInfoSyncableSerializer
import com.zalrobex.weplansdk.CellDataSyncable
import com.zalrobex.weplansdk.GlobalThroughputSyncable
import com.zalrobex.weplansdk.IndoorDataSyncable
import com.zalrobex.weplansdk.KpiMetadata
import com.zalrobex.weplansdk.KpiSerializerProvider
import com.zalrobex.weplansdk.KpiSyncable
import com.zalrobex.weplansdk.LocationCellSyncable
import com.zalrobex.weplansdk.LocationGroupSyncable
import com.zalrobex.weplansdk.NetworkPingInfoSyncable
import com.zalrobex.weplansdk.PhoneCallSyncable
import com.zalrobex.weplansdk.ScanWifiSyncable
import com.zalrobex.weplansdk.SpeedTestInfoSyncable
import com.zalrobex.weplansdk.TypedSerializer
import com.zalrobex.weplansdk.VideoInfoSyncable
import com.zalrobex.weplansdk.WebInfoSyncable
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal object CustomKpiSerializerProvider: KpiSerializerProvider {

    /**
     * Each field pairs the Java class of a syncable type with the serializer for it; the same
     * instance is returned on every lookup for that kind, by every caller.
     */
    private val cellDataSerializer: TypedSerializer<CellDataSyncable, CellDataSyncableSerializer> = TypedSerializer(
        CellDataSyncable::class.java, CellDataSyncableSerializer()
    )
    private val globalThroughputSerializer: TypedSerializer<GlobalThroughputSyncable, GlobalThroughputSyncableSerializer> = TypedSerializer(
        GlobalThroughputSyncable::class.java, GlobalThroughputSyncableSerializer()
    )
    private val indoorDataSerializer: TypedSerializer<IndoorDataSyncable, IndoorDataSyncableSerializer> = TypedSerializer(
        IndoorDataSyncable::class.java, IndoorDataSyncableSerializer()
    )
    private val locationGroupSerializer: TypedSerializer<LocationGroupSyncable, LocationGroupSyncableSerializer> = TypedSerializer(
        LocationGroupSyncable::class.java, LocationGroupSyncableSerializer()
    )
    private val locationCellSerializer: TypedSerializer<LocationCellSyncable, LocationCellSyncableSerializer> = TypedSerializer(
        LocationCellSyncable::class.java, LocationCellSyncableSerializer()
    )

    private val phoneCallSerializer: TypedSerializer<PhoneCallSyncable, PhoneCallSyncableSerializer> = TypedSerializer(
        PhoneCallSyncable::class.java, PhoneCallSyncableSerializer()
    )

    private val networkPingInfoSerializer: TypedSerializer<NetworkPingInfoSyncable, NetworkPingInfoSyncableSerializer> = TypedSerializer(
        NetworkPingInfoSyncable::class.java, NetworkPingInfoSyncableSerializer()
    )

    private val scanWifiSerializer: TypedSerializer<ScanWifiSyncable, ScanWifiSyncableSerializer> = TypedSerializer(
        ScanWifiSyncable::class.java, ScanWifiSyncableSerializer()
    )

    private val videoInfoSerializer: TypedSerializer<VideoInfoSyncable, VideoInfoSyncableSerializer> = TypedSerializer(
        VideoInfoSyncable::class.java, VideoInfoSyncableSerializer()
    )

    private val webInfoSerializer: TypedSerializer<WebInfoSyncable, WebInfoSyncableSerializer> = TypedSerializer(
        WebInfoSyncable::class.java, WebInfoSyncableSerializer()
    )

    private val speedTestInfoSerializer: TypedSerializer<SpeedTestInfoSyncable, SpeedTestInfoSyncableSerializer> = TypedSerializer(
        SpeedTestInfoSyncable::class.java, SpeedTestInfoSyncableSerializer()
    )

    /**
     * Fallback for Generic metadata: serialize returns null for any input and ignores the type and
     * context arguments.
     */
    private val serializerAny = TypedSerializer(
        KpiSyncable::class.java, object : JsonSerializer<KpiSyncable> {
            override fun serialize(
                src: KpiSyncable?, typeOfSrc: Type?, context: JsonSerializationContext?
            ): JsonElement? = null
        }
    )

    /**
     * DATA is fixed by the metadata's second type argument, and the returned serializer fits only
     * if that argument matches the class in the chosen field. The closing cast is unchecked
     * because type arguments are erased at runtime, so a mismatch shows up only when the
     * serializer is later applied to data of another type.
     */
    override fun <DATA : KpiSyncable> getSerializer(
        kpiMetadata: KpiMetadata<*, DATA>
    ): TypedSerializer<DATA, JsonSerializer<DATA>> {

        // The when is an expression with no else, so it must cover every KpiMetadata case, and
        // adding a new case fails to compile until a branch is added here. The named values are
        // matched by equality, while Generic is matched by type, so every Generic instance,
        // whatever its arguments, shares serializerAny.
        return when (kpiMetadata) {
            // For example, CellData metadata returns cellDataSerializer, whose class is
            // CellDataSyncable.
            KpiMetadata.CellData -> cellDataSerializer
            KpiMetadata.GlobalThroughput -> globalThroughputSerializer
            KpiMetadata.IndoorData -> indoorDataSerializer
            KpiMetadata.LocationGroup -> locationGroupSerializer
            KpiMetadata.LocationCell -> locationCellSerializer
            KpiMetadata.PhoneCall -> phoneCallSerializer
            KpiMetadata.NetworkPingInfo -> networkPingInfoSerializer
            KpiMetadata.ScanWifi -> scanWifiSerializer
            KpiMetadata.VideoInfo -> videoInfoSerializer
            KpiMetadata.WebInfo -> webInfoSerializer
            KpiMetadata.SpeedTestInfo -> speedTestInfoSerializer

            is KpiMetadata.Generic -> serializerAny
        } as TypedSerializer<DATA, JsonSerializer<DATA>>
    }

}
