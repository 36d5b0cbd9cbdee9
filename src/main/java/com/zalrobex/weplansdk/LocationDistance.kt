package com.zalrobex.weplansdk

import android.location.Location
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable

object LocationDistance {
    /**
     * Metres between two locations on the WGS84 ellipsoid.
     */
    fun distance(from: LocationReadable, to: LocationReadable): Float {
        val result = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0]
    }
}
