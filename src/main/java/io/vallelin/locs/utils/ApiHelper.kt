package io.vallelin.locs.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * The SDK's API key, from the host app's manifest:
 * `<meta-data android:name="io.vallelin.ApiKey" android:value="..." />`.
 */
object ApiHelper {

    const val API_KEY_META_DATA = "io.vallelin.ApiKey"

    /**
     * The declared key, or "" when the manifest declares none.
     */
    @JvmStatic
    fun provideApiKey(context: Context): String =
        provideMetaData(context)?.getString(API_KEY_META_DATA, null) ?: ""
}

/**
 * The host app's manifest meta-data, or null when it cannot be read.
 */
internal fun provideMetaData(context: Context): Bundle? = try {
    context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
} catch (throwable: Throwable) {
    null
}

fun metaDataKeyDoesNotExist(context: Context, key: String): Boolean =
    provideMetaData(context)?.containsKey(key) != true
