package com.zalrobex.weplansdk

/**
 * How the SDK's speed test runs: the profiles of each direction, the ping, which parts run and the
 * headers sent.
 */
interface SpeedTestConfig {
    val profileInfo: ProfileInfo
    val downloadProfiles: List<DownloadProfile>
    val uploadProfiles: List<UploadProfile>
    val ping: PingSettings
    val doDownload: Boolean
    val doUpload: Boolean
    val doPing: Boolean
    val waitTimeMillis: Long
    val downloadHeaderList: List<String>
    val uploadHeaderList: List<String>
    val includeRawSnapshotBytes: Boolean
    val useRampUpSnapshots: Boolean

    object Default : SpeedTestConfig {
        override val profileInfo: ProfileInfo = ProfileInfo.Default
        override val downloadProfiles: List<DownloadProfile> = listOf(DownloadProfile.Default)
        override val uploadProfiles: List<UploadProfile> = listOf(UploadProfile.Default)
        override val ping: PingSettings = PingSettings.Default
        override val doDownload: Boolean = true
        override val doUpload: Boolean = true
        override val doPing: Boolean = true
        override val waitTimeMillis: Long = 1_000L
        override val downloadHeaderList: List<String> = listOf()
        override val uploadHeaderList: List<String> = listOf()
        override val includeRawSnapshotBytes: Boolean = false
        override val useRampUpSnapshots: Boolean = false
    }
}
