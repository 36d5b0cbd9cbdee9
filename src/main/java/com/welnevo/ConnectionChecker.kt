package com.welnevo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/** Display info changes need the phone state permission. */
class ConnectionChecker(private val context: Context) {
    fun isEnabled(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    fun isAvailable(): Boolean =
        context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
