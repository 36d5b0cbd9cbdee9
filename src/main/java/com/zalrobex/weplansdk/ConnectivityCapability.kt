package com.zalrobex.weplansdk

import android.net.NetworkCapabilities

/**
 * A capability of a network (NetworkCapabilities' NET_CAPABILITY_ values).
 */
enum class ConnectivityCapability(val value: Int) {
    Unknown(-1),
    Mms(NetworkCapabilities.NET_CAPABILITY_MMS),
    Ims(NetworkCapabilities.NET_CAPABILITY_IMS),
    Internet(NetworkCapabilities.NET_CAPABILITY_INTERNET),
    NotMetered(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
    NotRestricted(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED),
    Trusted(NetworkCapabilities.NET_CAPABILITY_TRUSTED),
    NotVpn(NetworkCapabilities.NET_CAPABILITY_NOT_VPN),
    Validated(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
    CaptivePortal(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
    NotRoaming(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING),
    Foreground(NetworkCapabilities.NET_CAPABILITY_FOREGROUND),
    NotCongested(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED),
    NotSuspended(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED),
    TemporarilyNotMetered(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED);

    companion object {
        fun fromValue(value: Int): ConnectivityCapability = values().firstOrNull { it.value == value } ?: Unknown
    }
}
