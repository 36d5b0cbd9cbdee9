/*
 * Reads a string from the app's manifest meta-data by key, through an ApplicationInfo fetched with
 * GET_META_DATA. getApiKeyWithException throws when the value is missing, and getValueWithKey
 * turns any failure into a logged warning and null.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.support.annotation.VisibleForTesting
import android.util.Log

@Deprecated("Not being used anymore")
object MyManifestUtils {

    fun provideApplicationInfo(context: Context): ApplicationInfo? {
        // GET_META_DATA is what makes ApplicationInfo.metaData get filled. Without it, every
        // lookup below finds no bundle.
        return context.packageManager?.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA)
    }

    /**
     * Provides the api key declared in the consumers android manifest file.
     */
    fun getValueWithKey(context: Context, key: String,
                        applicationInfo: ApplicationInfo? = provideApplicationInfo(context))
            : String? {

        return try {
            getApiKeyWithException(context, key, applicationInfo)

        } catch (exc: Throwable) {
            // The exception's message is logged when it has one, otherwise a generic hint.
            Log.w("ValleLin", exc.localizedMessage ?:
                    "Make sure you have declared the correct apiKey in your manifest for your app.")
            null
        }
    }

    @VisibleForTesting
    fun getApiKeyWithException(context: Context, key: String,
                               applicationInfo: ApplicationInfo? = provideApplicationInfo(context))
            : String {

        // A null ApplicationInfo, a missing metaData bundle and an absent key all end in the same
        // IllegalStateException.
        return applicationInfo?.metaData?.getString(key, null)
                ?: throw IllegalStateException("Make sure you have declared the apiKey in your" +
                        " manifest for your app.")
    }
}
