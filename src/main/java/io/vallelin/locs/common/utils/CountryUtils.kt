package io.vallelin.locs.common.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.telephony.TelephonyManager

import timber.log.Timber

import java.io.IOException
import java.util.Locale

object CountryUtils {

    /**
     * The two-letter country code of location (by the geocoder), else of the SIM, the network or
     * the device locale, upper case; "" when none is known.
     */
    @JvmStatic
    fun getCountryCode(context: Context, location: Location?): String =
        getCountryCodeFromLocationWithGeoCoder(context, location)
            ?: getCountryCodeFromTelephony(context).toUpperCase(Locale.US)

    @JvmStatic
    fun getCountryCodeFromLocationWithGeoCoder(context: Context, location: Location?): String? {
        if (location != null && Geocoder.isPresent()) {
            try {
                // Blocking lookup; only the first result is used.
                return Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()
                    ?.countryCode
                    ?.takeIf { it.length == 2 }
            } catch (e: IOException) {
                Timber.w(e)
            }
        }
        return null
    }

    @JvmStatic
    fun getCountryCodeFromTelephony(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return listOf(telephonyManager?.simCountryIso, telephonyManager?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() } ?: ""
    }
}
