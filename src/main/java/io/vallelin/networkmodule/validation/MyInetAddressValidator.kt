package io.vallelin.networkmodule.validation

import com.google.common.net.InetAddresses

/**
 * Validator of IP addresses, one instance for the library.
 */
class MyInetAddressValidator private constructor() {

    /**
     * Whether the text is an IPv6 address literal (eight hex groups, "::" compression or an IPv4
     * tail); a zone suffix such as "%wlan0" must be stripped first.
     */
    fun isValidInet6Address(inet6Address: String): Boolean =
            inet6Address.contains(':') && InetAddresses.isInetAddress(inet6Address)

    companion object {
        private val INSTANCE = MyInetAddressValidator()

        @JvmStatic
        fun getInstance(): MyInetAddressValidator = INSTANCE
    }
}
