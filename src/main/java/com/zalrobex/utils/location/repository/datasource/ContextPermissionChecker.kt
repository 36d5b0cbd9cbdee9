/*
 * Reports location permission by checking coarse or fine location grants for the current process
 * through the Android Context.
 */
package com.zalrobex.utils.location.repository.datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

class ContextPermissionChecker(private val context: Context): ClientPermissionChecker {

    private val Context.hasFusedLocationPermission: Boolean
        get() = context.isPermissionGranted(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)

    private val Context.hasNetworkLocationPermission: Boolean
        get() = context.isPermissionGranted(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Checks against this process's pid and uid; a null permission makes requireNotNull throw
     * IllegalArgumentException.
     */
    private fun Context.isPermissionGranted(context: Context, permission: String?): Boolean = requireNotNull(permission?.let {
        val pid = Process.myPid()
        val uid = Process.myUid()
        context.checkPermission(it, pid, uid) == PackageManager.PERMISSION_GRANTED
    }) { "permission is null" }

    override fun hasLocationPermission(): Boolean = context.run {
        // Either grant is enough; coarse is checked first and, when granted, skips the fine check.
        hasNetworkLocationPermission || hasFusedLocationPermission
    }
}
