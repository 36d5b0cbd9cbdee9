/*
 * Base ORMLite mapping for syncable KPI rows, declaring the shared columns: generated id,
 * timestamp and timezone, subscription id, SIM connection status and SDK version. setCommonInfo
 * and setSdkInfo fill these from a KpiDataPoint and caller values, while subclasses store their
 * own columns through setCustomData. The getters rebuild the Syncable view from what is stored.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.SerializationMethod
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.Syncable
import com.j256.ormlite.field.DatabaseField

abstract class SyncableEntity<T: KpiDataPoint>: Syncable {

    object Field {
        const val ID = "_id"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val SUBSCRIPTION_ID = "subscription_id"
        const val SIM_CONNECTION_STATUS = "sim_connection_status"
        const val SDK_VERSION = "sdk_version"
        const val SDK_VERSION_NAME = "sdk_version_name"
    }

    /**
     * ORMLite assigns this id on insert; allowGeneratedIdInsert also lets a row be inserted with
     * an id already set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = Field.ID)
    private var id: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    @DatabaseField(columnName = Field.SUBSCRIPTION_ID)
    private var subscriptionIdValue: Int = 0

    @DatabaseField(columnName = Field.SIM_CONNECTION_STATUS)
    private var simConnectionStatusValue: String? = null

    /**
     * These defaults are what a row reports when setSdkInfo was never called on the entity.
     */
    @DatabaseField(columnName = Field.SDK_VERSION)
    private var sdkVersionValue: Int = 367

    @DatabaseField(columnName = Field.SDK_VERSION_NAME)
    private var sdkVersionNameValue: String = "4.2.5"


    /**
     * Rebuilt from the two stored columns; before setCommonInfo runs this gives WeplanDate(0,
     * null).
     */
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)

    val rowId: Int
        get() = id

    abstract override fun getSerializationMethod(): SerializationMethod

    override fun getSdkVersion(): Int {
        return sdkVersionValue
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameValue
    }

    override fun getSimConnectionStatus(): SimConnectionStatus {
        val rawJson = simConnectionStatusValue ?: return SimConnectionStatus.Unknown
        return SimConnectionStatus.fromJsonString(rawJson) ?: SimConnectionStatus.Unknown
    }

    override fun getSubscriptionId(): Int {
        return subscriptionIdValue
    }

    /**
     * Converts the data point's date to local time and splits it into epoch millis and a timezone
     * string, the pair getDate recombines; the SIM status is stored as JSON and read back as
     * SimConnectionStatus.Unknown when null or unparseable.
     */
    open fun setCommonInfo(subscriptionId: Int, syncableInfo: T) {
        subscriptionIdValue = subscriptionId

        val lastTimestamp = syncableInfo.date.toLocalDate()
        timestamp = lastTimestamp.millis
        timezone = lastTimestamp.timezone

        simConnectionStatusValue = syncableInfo.simConnectionStatus.toJsonString()
    }

    fun setSdkInfo(sdkVersion: Int, sdkVersionName: String) {
        sdkVersionValue = sdkVersion
        sdkVersionNameValue = sdkVersionName
    }

    abstract fun setCustomData(syncableInfo: T)

}
