package io.vallelin.locs.common.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.vallelin.locs.utils.SharedPrefsUtil
import timber.log.Timber

object AdvertiserUtils {

    const val KEY_GAID = "xm.gaid"

    /**
     * The Google advertising id (null while the user limits ad tracking). It is kept in
     * sharedPreferences, and the kept one is returned when Play services cannot be asked (on the
     * main thread, or without Play services).
     */
    @JvmStatic
    @JvmOverloads
    fun getGoogleAdvertisingId(context: Context,
                               sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context)): String? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val gaid = if (info.isLimitAdTrackingEnabled) null else info.id
            sharedPreferences.edit().putString(KEY_GAID, gaid).apply()
            gaid
        } catch (throwable: Throwable) {
            Timber.w(throwable)
            sharedPreferences.getString(KEY_GAID, null)
        }
    }
}
