package com.zalrobex.weplansdk

/**
 * What the web analysis loads (urlList), how often (banTimeMinutes) and with which waits per
 * network type.
 */
interface WebSettings {
    val urlList: List<String>
    val banTimeMinutes: Int
    val syncTimingInfo: Boolean
    val profile2g: NetworkProfile
    val profile3g: NetworkProfile
    val profile4g: NetworkProfile
    val profile5g: NetworkProfile
    val profileWifi: NetworkProfile

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, WebSettings::class.java)

    object Default : WebSettings {
        override val urlList: List<String> = listOf()
        override val banTimeMinutes: Int = 60
        override val syncTimingInfo: Boolean = false
        override val profile2g: NetworkProfile = NetworkProfile.Default
        override val profile3g: NetworkProfile = NetworkProfile.Default
        override val profile4g: NetworkProfile = NetworkProfile.Default
        override val profile5g: NetworkProfile = NetworkProfile.Default
        override val profileWifi: NetworkProfile = NetworkProfile.Default
    }
}
