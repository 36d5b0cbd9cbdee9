/*
 * Resolves a country code by trying geocoding of the given location first and telephony data
 * second. getCountryCode calls getCountryCodeFromLocationWithGeoCoder, which yields a two-letter
 * code or null. Only when that result is null does it ask getCountryCodeFromTelephony, whose
 * result is uppercased and may be empty.
 */
@file:JvmName("CountryUtils")

package io.vallelin.common.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.telephony.TelephonyManager

import io.vallelin.xlog.XLog

import java.io.IOException
import java.util.Locale

fun getCountryCode(
        context: Context,
        location: Location?
): String {
    var countryCode = getCountryCodeFromLocationWithGeoCoder(context, location)
    if (countryCode == null) {
        // For example, SIM ISO "us" becomes "US"; with no source at all the result is the empty
        // string.
        countryCode = getCountryCodeFromTelephony(context).toUpperCase()
    }
    return countryCode
}

fun getCountryCodeFromLocationWithGeoCoder(
        context: Context,
        location: Location?
): String? {
    if (location != null && Geocoder.isPresent()) {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            // Asks for at most one address, so only the first match is considered.
            val addresses = geocoder.getFromLocation(
                    location.latitude, location.longitude, 1)

            val address = addresses.firstOrNull()
            if (address != null) {
                // When the geocoder gave no code, a code looked up from the country name is
                // written back into the address.
                address.countryCode = address.countryCode
                        ?: WorldDataHelper.getInstance()
                                .getTwoLetterCountryCodeIfMatches(address.countryName)
                // Any code that is not exactly two characters long becomes null, so the caller
                // falls back to telephony.
                return if(
                        address.countryCode != null &&
                        address.countryCode.length == 2
                ) address.countryCode else null
            }
        } catch (e: IOException) {
            // An I/O failure from the geocoder is logged and treated as no result.
            XLog.w(e)
        }
    }
    return null
}

fun getCountryCodeFromTelephony(context: Context): String {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
            as TelephonyManager?

    telephonyManager?.also { tm ->
        val countryCodes = listOf(
                tm.simCountryIso,
                tm.networkCountryIso,
                Locale.getDefault().country)

        // Sources are tried in order: SIM, then network, then default locale. Null or empty
        // entries are skipped, and if every entry is empty the result is "".
        return countryCodes.firstOrNull { !it.isNullOrEmpty() }
                ?: return ""
    }
    return ""
}
