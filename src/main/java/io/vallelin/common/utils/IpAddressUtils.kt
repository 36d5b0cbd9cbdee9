/*
 * Returns the first non-loopback interface address that the validator accepts as IPv6, uppercased
 * with any "%" scope suffix removed, or null when none passes or enumeration throws.
 */
package io.vallelin.common.utils

import io.vallelin.networkmodule.validation.MyInetAddressValidator
import timber.log.Timber
import java.net.NetworkInterface
import java.util.Collections

fun getIPAddress(useIPv4: Boolean): String? {
    try {
        val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in interfaces) {
            val addrs = Collections.list(intf.inetAddresses)
            for (addr in addrs) {
                if (!addr.isLoopbackAddress) {
                    var sAddr = addr.hostAddress.toUpperCase()

                    // Strip the scope id suffix (e.g. "%wlan0") before validating
                    val isIPv6 = sAddr.contains("%")
                    if (isIPv6) {
                        sAddr = sAddr.substringBefore("%")
                    }
                    val isIPv6Validated = MyInetAddressValidator.getInstance().isValidInet6Address(sAddr)
                    // The order in which interfaces and addresses are scanned decides which valid
                    // address is returned.
                    if (isIPv6Validated) {
                        return sAddr
                    }
                }
            }
        }
    } catch (ex: Throwable) {
        // Any exception is logged, and the function then returns null.
        Timber.e(ex)
    }

    return null
}
