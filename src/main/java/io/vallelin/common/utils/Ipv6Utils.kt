package io.vallelin.common.utils

import android.support.annotation.VisibleForTesting
import io.vallelin.networkmodule.validation.MyInetAddressValidator
import timber.log.Timber
import java.net.NetworkInterface
import java.util.Locale

/**
 * Utility object for retrieving an IPv6 address (or null) if it's not available.
 *
 * ThreadSafe.
 */
object Ipv6Utils {

    @Volatile
    private var ipv6: String? = null

    /* Retrieves IPv6 and returns null if it's not available */
    private fun initialize() = retrieveIpv6Address()

    /**
     * Lazily retrieves IPv6.
     * Forces refresh if [forceRefresh] is 'true'
     */
    fun ipv6Address(forceRefresh: Boolean = false): String? {
        // Reads the volatile field once, so the value returned is the one this call checked.
        var localIpv6 = ipv6
        // A forced refresh skips the lock and overwrites the cache, even with null.
        if (forceRefresh) {
            localIpv6 = initialize()
            ipv6 = localIpv6
        } else if (localIpv6 == null) {
            // Double-checked locking, so only one thread runs the interface scan while the cache
            // is null.
            synchronized(this) {
                localIpv6 = ipv6
                // A null result is not cached, so later calls scan again until an address is
                // found.
                if (localIpv6 == null) {
                    localIpv6 = initialize()
                    ipv6 = localIpv6
                }
            }
        }
        return localIpv6
    }

    /* useful for testing */
    @VisibleForTesting
    fun isIpv6Valid(ipv6Address: String?) = ipv6Address?.let {
        MyInetAddressValidator.getInstance().isValidInet6Address(ipv6Address)
    } ?: false

    /**
     * @return the first valid non-loopback IPv6 address, upper-cased and without
     * the zone suffix, or null if none is found or an exception occurs
     */
    @VisibleForTesting
    @android.support.annotation.Nullable
    fun retrieveIpv6Address(): String? {
        try {
            return NetworkInterface.getNetworkInterfaces()
                    .toList()
                    .flatMap { it.inetAddresses.toList() }
                    .filter { it.isLoopbackAddress.not() }
                    .map { it.hostAddress.toUpperCase(Locale.getDefault()) }
                    .map { it.substringBefore("%") }
                    .firstOrNull {
                        isIpv6Valid(it)
                    }
        } catch (e: Throwable) {
            Timber.w(e)
        }
        return null
    }
}
