package io.vallelin.beacons.parsing.distance

/**
 * Estimates the distance (in meters) to a beacon from its calibrated transmit power (the RSSI
 * expected at one meter) and the RSSI received.
 */
interface DistanceCalculator {
    fun calculateDistance(txPower: Int, rssi: Double): Double
}
