package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class AppHostHelper private constructor(private val context: Context) {
    fun getAppHostInfo(): AppHostInfo {
        val applicationInfo = context.applicationInfo
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: Exception) {
            null
        }
        val granted = packageInfo?.requestedPermissions?.filter {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        } ?: listOf()
        return AppHostInfo(
            appVersion = packageInfo?.versionName ?: "",
            packageName = context.packageName,
            targetSdk = applicationInfo.targetSdkVersion,
            grantedPermissions = granted,
            debug = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
    }

    companion object {
        fun get(context: Context): AppHostHelper = AppHostHelper(context)
    }
}
