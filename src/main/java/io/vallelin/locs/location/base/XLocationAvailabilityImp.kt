/*
 * Immutable value reporting whether a location fix is currently available.
 */
package io.vallelin.locs.location.base

public data class XLocationAvailabilityImp(override val isLocationAvailable: Boolean)
    : XLocationAvailability
