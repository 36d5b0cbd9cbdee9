package io.vallelin.locs.location.base

/**
 * Whether a location provider can deliver locations now.
 */
interface XLocationAvailability {
    val isLocationAvailable: Boolean
}
