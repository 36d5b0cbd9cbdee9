package com.zalrobex.weplansdk

/**
 * The wifi network that the device is connected to when a record was taken.
 */
interface WifiData : WifiPerformance {
    val wifiSsid: String
    val wifiBssid: String
    val frequency: Int
    val linkSpeed: Int
    val rssi: Int
    val privateIp: String
    val wifiProviderName: String
    val wifiProviderAsn: String
    val rxLinkSpeedMbps: Int?
    val maxSupportedRxLinkSpeedMbps: Int?
    val txLinkSpeedMbps: Int?
    val maxSupportedTxLinkSpeedMbps: Int?
    val standard: WifiStandard
    val security: WifiSecurity

    /** The channel number of the frequency (MHz), or -1 when it is in no band. */
    val channel: Int
        get() = when (frequency) {
            2484 -> 14
            in 2412..2472 -> (frequency - 2407) / 5
            in 5160..5885 -> (frequency - 5000) / 5
            in 5955..7115 -> (frequency - 5950) / 5
            else -> -1
        }

    val wifiBand: WifiBand get() = WifiBand.fromFrequency(frequency)

    val hasWifiProviderInfo: Boolean get() = wifiProviderName.isNotEmpty()

    fun isEmpty(): Boolean = wifiSsid.isEmpty() && wifiBssid.isEmpty()
    fun toJsonString(): String = GsonFactory.create(WifiData::class.java).toJson(this)

    companion object {
        fun fromJson(json: String?): WifiData? = json?.let { parseJson(it) }
    }
}

/* The cell model: a cell is its identity and its signal, of one technology. */
