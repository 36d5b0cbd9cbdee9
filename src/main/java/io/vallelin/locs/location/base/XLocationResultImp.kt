/*
 * Immutable location result whose lastLocation defaults to the list's final entry, or to null when
 * the list is empty.
 */
package io.vallelin.locs.location.base

import android.location.Location

public data class XLocationResultImp(
        override val locations: List<Location> = emptyList(),
        override val lastLocation: Location? = locations.lastOrNull()) : XLocationResult
