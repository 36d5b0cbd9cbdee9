package io.vallelin.locs.location.base

import android.location.Location

/**
 * The locations that a provider delivered in one update, oldest first.
 */
interface XLocationResult {
    val locations: List<Location>
    val lastLocation: Location?
}
