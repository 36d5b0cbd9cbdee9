/*
 * Returns the most accurate recent fix from every provider the LocationManager lists, plus
 * "fused". It returns null when location permission is missing or no LocationManager is available,
 * and provideLocationManager supplies the default manager.
 */
@file:JvmName("LocationManagerUtils")

package io.vallelin.locs.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.support.annotation.RequiresPermission

import java.util.concurrent.TimeUnit

val FUSED_PROVIDER: String = "fused"

@SuppressLint("MissingPermission")
@RequiresPermission(anyOf = [
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION])
@JvmOverloads
fun getLastKnownLocationOfAnyProviders(
        context: Context,
        maxAge: Long = 1,
        timeUnit: TimeUnit = TimeUnit.HOURS,
        locationManager: LocationManager? = provideLocationManager(context),
        currentTime: Long = System.currentTimeMillis()): Location? {

    // With maxAge 1 and HOURS, a fix is kept only if its time is later than currentTime minus
    // 3,600,000 ms. The survivors are sorted by ascending accuracy radius, so the smallest radius
    // wins, and an empty list gives null.
    return when {
        !PermissionUtils.locationPermissionGranted(context) || locationManager == null -> null
        else -> locationManager.allProviders.plus(FUSED_PROVIDER)
                .map { locationManager.getLastKnownLocation(it) }
                .filterNotNull()
                .filter { location -> location.time > (currentTime - timeUnit.toMillis(maxAge)) }
                .sortedBy { it.accuracy }
                .firstOrNull()
    }
}

// Utility provider of LocationManager.
fun provideLocationManager(context: Context): LocationManager? {
    // The cast is to a nullable type, so a null from getSystemService gives null instead of
    // throwing.
    return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
}
