@file:JvmName("FusedLocationProviderKt")

package io.vallelin.locs.location.flp

import com.google.android.gms.location.LocationRequest
import io.vallelin.locs.location.base.XLocationRequest

/**
 * The fused provider's request with the same five settings; XLocationRequest's priorities have
 * LocationRequest's values.
 */
fun XLocationRequest.toFusedLocationRequest(): LocationRequest =
        LocationRequest.create()
                .setPriority(priority)
                .setNumUpdates(numUpdates)
                .setInterval(interval)
                .setFastestInterval(fastestInterval)
                .setSmallestDisplacement(smallestDisplacement)
