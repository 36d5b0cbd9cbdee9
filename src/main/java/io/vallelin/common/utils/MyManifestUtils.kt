/*
 * Looks up string values from the app's manifest meta-data. getValueWithKey wraps
 * getApiKeyWithException, turning its exception into a log warning and a null result.
 * provideApplicationInfo supplies the ApplicationInfo with meta-data by default.
 */
package io.vallelin.common.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.support.annotation.VisibleForTesting
import android.util.Log

object MyManifestUtils {

    fun getValueWithKey(context: Context, key: String,
                        applicationInfo: ApplicationInfo? = provideApplicationInfo(context)): String? {

        var value: String? = null

        try {
            value = getApiKeyWithException(context, key, applicationInfo)
        } catch (throwable: Throwable) {
            // The fixed hint is logged only when the exception has no localized message.
            Log.w("XDK", throwable.localizedMessage
                ?: "Make sure you have declared the correct apiKey in your manifest for your app.")
        }

        return value
    }

    @VisibleForTesting
    @Throws(IllegalStateException::class, Throwable::class)
    fun getApiKeyWithException(context: Context, key: String,
                               applicationInfo: ApplicationInfo? = provideApplicationInfo(context)): String {
        // A null ApplicationInfo, missing meta-data, or an absent key all leave value null. So
        // does a non-string entry, because Bundle.getString returns the default then. Every one of
        // these cases ends in the exception below.
        var value: String? = null

        applicationInfo?.let {
            it.metaData?.let {
                value = it.getString(key, null)
            }
        }

        value?.let { return it }
            ?: throw IllegalStateException("Make sure you have declared the apiKey in your manifest for your app.")
    }

    fun provideApplicationInfo(context: Context): ApplicationInfo? {
        // A null packageManager gives a null result here, which callers treat as "no value".
        return context.packageManager?.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA)
    }
}
