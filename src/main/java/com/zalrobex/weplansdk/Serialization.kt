package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.serializer.GsonSerializer
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.serializer.converter.CellDataSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.IndoorKpiSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationCellSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationGroupSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.PingInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.PingJitterSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.PingPacketSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.PingRecordSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.PingRttSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestPingResultSerializer
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download.DownloadStreamStats
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload.UploadStreamStats
import com.zalrobex.sdk.core.domain.serializer.converter.DownloadStreamStatSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestStreamErrorSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestStreamResultSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestStreamStatsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ThroughputSessionStatsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.UploadStreamStatSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.VideoAnalysisSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.VideoInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.NeighbourNrCellIdentitySerializer
import com.zalrobex.sdk.core.domain.serializer.converter.NeighbourNrCellSignalSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.NeighbourWcdmaCellIdentitySerializer
import com.zalrobex.sdk.core.domain.serializer.converter.NeighbourWcdmaCellSignalSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WifiDataSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.NrInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ServiceStateSnapshotSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.BatteryInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.CpuCoreSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.CpuStatusSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.DeviceIdleStateSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.DeviceSnapshotSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.MemoryStatusSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.StorageStatusSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.DataConnectivityCapabilitiesSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.DataConnectivityInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.DataConnectivityLinkPropertiesSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ProcessStatusInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SimConnectionStatusSerializer
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.serializer.converter.PingSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ProfileThroughputSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ScanWifiSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SensorListWindowSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SensorAcquisitionSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ThroughputSamplingSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.TriggerSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WifiProviderSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestConfigSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestKpiSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SpeedTestSettingSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.TestPointSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.VideoSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WebAnalysisSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WebAnalysisSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WebSettingsSerializer
import com.zalrobex.sdk.core.repository.analytics.datasource.local.SdkAnalyticsEventSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Turns one model type into JSON and back.
 */
interface JsonConverter<T> {
    fun deserialize(json: String): T?
    fun deserializeList(json: String, typeToken: TypeToken<List<T>>): List<T>
    fun serialize(data: T): String
    fun serializeList(list: List<T>, typeToken: TypeToken<List<T>>): String

    fun toJson(data: T): String = serialize(data)
    fun fromJson(json: String): T? = deserialize(json)

    /**
     * A list of the type, as the list's type token names it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> fromJson(json: String, typeToken: TypeToken<in R>): R? = deserializeList(json, typeToken as TypeToken<List<T>>) as R?

    fun toJsonList(list: List<T>, typeToken: TypeToken<List<T>>): String = serializeList(list, typeToken)

    @Suppress("UNCHECKED_CAST")
    fun <R> toJson(list: R, typeToken: TypeToken<R>): String = serializeList(list as List<T>, typeToken as TypeToken<List<T>>)
}

/**
 * The serializer of each model type that the SDK stores or sends.
 */
object SerializerProvider {

    private val serializers: Map<Class<*>, () -> ItemSerializer<*>> = mapOf(
        WebSettings::class.java to { WebSettingsSerializer() },
        NetworkProfile::class.java to { WebAnalysisSettingsSerializer() },
        VideoSettings::class.java to { VideoSettingsSerializer() },
        AnalyticsEvent::class.java to { SdkAnalyticsEventSerializer() },
        WebAnalysis::class.java to { WebAnalysisSerializer() },
        LocationReadable::class.java to { LocationSerializer() },
        SimConnectionStatus::class.java to { SimConnectionStatusSerializer() },
        ProcessStatusInfo::class.java to { ProcessStatusInfoSerializer() },
        DataConnectivity::class.java to { DataConnectivityInfoSerializer() },
        DeviceSnapshot::class.java to { DeviceSnapshotSerializer() },
        ServiceState::class.java to { ServiceStateSnapshotSerializer() },
        WifiData::class.java to { WifiDataSerializer() },
        PingInfo::class.java to { PingInfoSerializer() },
        PingInfo.PingRecord::class.java to { PingRecordSerializer() },
        PingInfo.PingMetrics.PacketMetric::class.java to { PingPacketSerializer() },
        PingInfo.PingMetrics.LatencyMetric::class.java to { PingRttSerializer() },
        PingInfo.PingMetrics.JitterMetric::class.java to { PingJitterSerializer() },
        PingResult::class.java to { SpeedTestPingResultSerializer() },
        SpeedTestStreamResult::class.java to { SpeedTestStreamResultSerializer() },
        SpeedTestStreamStats::class.java to { SpeedTestStreamStatsSerializer() },
        SpeedTestStreamError::class.java to { SpeedTestStreamErrorSerializer() },
        ThroughputSessionStats::class.java to { ThroughputSessionStatsSerializer() },
        DownloadStreamStats::class.java to { DownloadStreamStatSerializer() },
        UploadStreamStats::class.java to { UploadStreamStatSerializer() },
        VideoAnalysis::class.java to { VideoAnalysisSerializer() },
        VideoInfo::class.java to { VideoInfoSerializer() },
        NrCellIdentity::class.java to { NeighbourNrCellIdentitySerializer() },
        NrCellSignal::class.java to { NeighbourNrCellSignalSerializer() },
        WcdmaCellIdentity::class.java to { NeighbourWcdmaCellIdentitySerializer() },
        WcdmaCellSignal::class.java to { NeighbourWcdmaCellSignalSerializer() },
        NrInfo::class.java to { NrInfoSerializer() },
        CpuInfo::class.java to { CpuStatusSerializer() },
        CpuCore::class.java to { CpuCoreSerializer() },
        MemoryInfo::class.java to { MemoryStatusSerializer() },
        StorageInfo::class.java to { StorageStatusSerializer() },
        BatteryInfo::class.java to { BatteryInfoSerializer() },
        DeviceIdleState::class.java to { DeviceIdleStateSerializer() },
        DataConnectivity.ConnectivityCapabilities::class.java to { DataConnectivityCapabilitiesSerializer() },
        DataConnectivity.LinkProperties::class.java to { DataConnectivityLinkPropertiesSerializer() },
        SpeedTestSetting::class.java to { SpeedTestSettingSerializer() },
        SpeedTestKpi::class.java to { SpeedTestKpiSettingsSerializer() },
        SpeedTestConfig::class.java to { SpeedTestConfigSerializer() },
        PingSettings::class.java to { PingSettingsSerializer() },
        TestPoint::class.java to { TestPointSerializer() },
        TriggerSettings::class.java to { TriggerSettingsSerializer() },
        ScanWifiSettings::class.java to { ScanWifiSettingsSerializer() },
        LocationCellSettings::class.java to { LocationCellSettingsSerializer() },
        LocationGroupSettings::class.java to { LocationGroupSettingsSerializer() },
        WifiProviderSettings::class.java to { WifiProviderSettingsSerializer() },
        SensorAcquisitionSettings::class.java to { SensorAcquisitionSettingsSerializer() },
        ThroughputSampling::class.java to { ThroughputSamplingSerializer() },
        ProfileThroughputSettings::class.java to { ProfileThroughputSettingsSerializer() },
        IndoorKpiSettings::class.java to { IndoorKpiSettingsSerializer() },
        CellDataSettings::class.java to { CellDataSettingsSerializer() },
        SensorWindowSettings::class.java to { SensorListWindowSettingsSerializer() }
    )

    @Suppress("UNCHECKED_CAST")
    fun <T> getSerializer(clazz: Class<T>): ItemSerializer<T>? {
        return (serializers[clazz] ?: serializers.entries.firstOrNull { it.key.isAssignableFrom(clazz) }?.value)
            ?.invoke() as ItemSerializer<T>?
    }

    fun <T> getConverter(clazz: Class<T>): JsonConverter<T> = GsonSerializer(clazz)

    fun registeredClasses(): Set<Class<*>> = serializers.keys
}

/**
 * Gson instances with the SDK's serializers registered as type-hierarchy adapters.
 */
object GsonFactory : () -> Gson {

    override fun invoke(): Gson = getGson()


    private val defaultGson: Gson by lazy { create(SerializerProvider.registeredClasses().toList()) }

    fun getGson(): Gson = defaultGson

    fun getGson(serializers: List<Class<*>>): Gson = create(serializers)

    fun get(serializers: List<Class<*>>): Gson = create(serializers)

    /**
     * The converter of one model type, with its serializer.
     */
    fun <T> create(clazz: Class<T>): JsonConverter<T> = SerializerProvider.getConverter(clazz)

    fun create(serializers: List<Class<*>>): Gson {
        val builder = GsonBuilder()
        serializers.forEach { clazz ->
            SerializerProvider.getSerializer(clazz)?.let { builder.registerTypeHierarchyAdapter(clazz, it) }
        }
        return builder.create()
    }
}
