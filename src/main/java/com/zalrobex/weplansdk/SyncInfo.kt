package com.zalrobex.weplansdk

/**
 * How the SDK stands when it syncs (the request's "sync" section).
 */
interface SyncInfo {
    val timestamp: Long
    val timezone: String
    val syncSdkVersion: Int
    val syncSdkVersionName: String
    val wifi: Boolean
    val firehose: Boolean
    val securityPatch: String
    val sdkServiceAvailable: Boolean
    val sdkNotificationType: Int
    val sdkLocationAllowAll: Boolean
    val sdkWorkMode: WorkMode
    val channelImportance: ChannelImportance
}
