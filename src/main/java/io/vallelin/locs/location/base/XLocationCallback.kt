package io.vallelin.locs.location.base

/**
 * Receives what an [XLocationProvider] delivers after startLocationUpdates.
 */
interface XLocationCallback {
    fun onLocationResult(result: XLocationResult)
    fun onLocationAvailability(availability: XLocationAvailability)
}
