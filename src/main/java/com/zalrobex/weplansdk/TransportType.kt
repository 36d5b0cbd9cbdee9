package com.zalrobex.weplansdk

import android.net.NetworkCapabilities

/**
 * The transport of a network (NetworkCapabilities' transport types).
 */
enum class TransportType(val value: Int) {
    Unknown(-1),
    Cellular(NetworkCapabilities.TRANSPORT_CELLULAR),
    Wifi(NetworkCapabilities.TRANSPORT_WIFI),
    Bluetooth(NetworkCapabilities.TRANSPORT_BLUETOOTH),
    Ethernet(NetworkCapabilities.TRANSPORT_ETHERNET),
    Vpn(NetworkCapabilities.TRANSPORT_VPN),
    WifiAware(NetworkCapabilities.TRANSPORT_WIFI_AWARE),
    LowPan(NetworkCapabilities.TRANSPORT_LOWPAN);

    companion object {
        fun fromValue(value: Int): TransportType = values().firstOrNull { it.value == value } ?: Unknown
    }
}
