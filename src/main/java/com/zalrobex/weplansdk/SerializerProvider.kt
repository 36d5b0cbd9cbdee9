package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.serializer.GsonSerializer
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.serializer.converter.CellDataSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.IndoorKpiSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationCellSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationGroupSettingsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.LocationSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.BaseThroughputSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.BasicAmazonCredentialsSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ScreenUsageInfoSerializer
import com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model.SensorEventInfo
import com.zalrobex.sdk.core.domain.serializer.converter.SensorEventInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SensorInfoSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.SingleSensorEventSerializer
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
        BaseThroughput::class.java to { BaseThroughputSerializer() },
        ScreenUsageInfo::class.java to { ScreenUsageInfoSerializer() },
        AmazonCredentials::class.java to { BasicAmazonCredentialsSerializer() },
        SensorInfo::class.java to { SensorInfoSerializer() },
        SensorEventInfo::class.java to { SensorEventInfoSerializer() },
        SensorEvent::class.java to { SingleSensorEventSerializer() },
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
