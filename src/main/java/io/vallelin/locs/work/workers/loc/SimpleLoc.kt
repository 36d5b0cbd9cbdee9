/*
 * Holds one location fix: a time value with latitude and longitude.
 */
package io.vallelin.locs.work.workers.loc

data class SimpleLoc(
        val time: Long,
        val latitude: Double,
        val longitude: Double)
