/*
 * Maps one speed test result to a row of the ORMLite "speedtest" table and exposes it back as a
 * SpeedTestKpi. setCustomData flattens a SpeedTestSyncable into columns: the host test id and
 * origin as plain values, and the test point, config and the ping, download and upload results as
 * JSON strings. The getters reverse this, parsing each JSON column on read and substituting a
 * fixed default when a column is null or does not parse, so the config and test point returned are
 * never null.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download.DownloadSpeedTestStreamResult
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload.UploadSpeedTestStreamResult
import com.zalrobex.weplansdk.Origin
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.SpeedTest
import com.zalrobex.weplansdk.SpeedTestConfig
import com.zalrobex.weplansdk.SpeedTestKpi
import com.zalrobex.weplansdk.SpeedTestSyncable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "speedtest")
internal class SpeedTestEntity: EventSyncableEntity<SpeedTestSyncable>(), SpeedTestKpi {

    @Suppress("unused")
    object Field {
        const val CONFIG: String = "config"
        const val DOWNLOAD: String = "download"
        const val PING: String = "ping"
        const val PING_ICMP: String = "ping_icmp"
        const val SERVER: String = "server"
        const val UPLOAD: String = "upload"
        const val HOST_TEST_ID: String = "hostTestId"
        const val ORIGIN: String = "origin"
    }

    @DatabaseField(columnName = Field.CONFIG)
    private var configValue: String? = null

    @DatabaseField(columnName = Field.DOWNLOAD)
    private var downloadValue: String? = null

    @DatabaseField(columnName = Field.PING)
    private var pingValue: String? = null

    @DatabaseField(columnName = Field.PING_ICMP)
    private var pingIcmp: String? = null

    @DatabaseField(columnName = Field.SERVER)
    private var serverValue: String? = null

    @DatabaseField(columnName = Field.UPLOAD)
    private var uploadValue: String? = null

    @DatabaseField(columnName = Field.HOST_TEST_ID)
    private var hostTestIdValue: String = ""

    /**
     * Stored as the Int from Origin.toInt and turned back with Origin.fromValue; rows written
     * without an origin read back as Origin.Unknown.
     */
    @DatabaseField(columnName = Field.ORIGIN)
    private var originValue: Int = Origin.Unknown.toInt()

    /**
     * The three results may be null in the syncable; their columns are then set to null and
     * getSpeedTest reports that result as absent.
     */
    override fun setCustomData(syncableInfo: SpeedTestSyncable) {
        hostTestIdValue = syncableInfo.hostTestId
        originValue = syncableInfo.origin.toInt()
        serverValue = syncableInfo.testPoint.toJsonString()
        configValue = syncableInfo.config.toJsonString()
        pingValue = syncableInfo.speedTest.pingResult?.toJsonString()
        downloadValue = syncableInfo.speedTest.downloadResult?.toJsonString()
        uploadValue = syncableInfo.speedTest.uploadResult?.toJsonString()
    }

    fun getId(): Int {
        return rowId
    }

    override fun getConfig(): SpeedTestConfig {
        val rawJson = configValue ?: return SpeedTestConfig.Empty
        return SpeedTestConfig.fromJsonString(rawJson) ?: SpeedTestConfig.Empty
    }

    override fun getHostTestId(): String {
        return hostTestIdValue
    }

    override fun getOrigin(): Origin {
        return Origin.fromValue(originValue)
    }

    /**
     * Builds a new SpeedTest on each call; the three JSON columns are parsed once when that object
     * is created, so its getters return the same parsed instances without re-reading the entity.
     */
    override fun getSpeedTest(): SpeedTest {
        return object: SpeedTest {
            private val pingInfo: PingInfo? = pingValue?.run { PingInfo.fromJsonString(this) }
            private val downloadInfo: DownloadSpeedTestStreamResult? = downloadValue?.run { DownloadSpeedTestStreamResult.fromJsonString(this) }
            private val uploadInfo: UploadSpeedTestStreamResult? = uploadValue?.run { UploadSpeedTestStreamResult.fromJsonString(this) }
            override fun getPingResult(): PingInfo? = pingInfo
            override fun getDownloadResult(): DownloadSpeedTestStreamResult? = downloadInfo
            override fun getUploadResult(): UploadSpeedTestStreamResult? = uploadInfo
        }
    }

    override fun getTestPoint(): TestPoint {
        // Unlike the other getters, the fallback here is a concrete test point,
        // TestPoint.AwsTestPoint, rather than an empty value.
        val rawJson = serverValue ?: return TestPoint.AwsTestPoint
        return TestPoint.fromJsonString(rawJson) ?: TestPoint.AwsTestPoint
    }

    fun toDebugString(): String {
        return SpeedTestKpi.toDebugString(this)
    }
}
