package io.vallelin.beacons.parsing.distance

import io.vallelin.beacons.parsing.logging.LogManager
import kotlin.math.pow

/**
 * Distance from a curve fitted to one device's measurements: d = c1 * (rssi / txPower)^c2 + c3,
 * and below one meter, where the ratio is under 1, d = ratio^10. With no transmit power or RSSI
 * the distance is unknown (-1).
 */
class CurveFittedDistanceCalculator(
    private val coefficient1: Double,
    private val coefficient2: Double,
    private val coefficient3: Double
) : DistanceCalculator {

    override fun calculateDistance(txPower: Int, rssi: Double): Double {
        if (rssi == 0.0 || txPower == 0) {
            return -1.0
        }
        val ratio = rssi / txPower
        val distance = if (ratio < 1.0) {
            ratio.pow(10.0)
        } else {
            coefficient1 * ratio.pow(coefficient2) + coefficient3
        }
        LogManager.d(TAG, "calculated distance %s from rssi %s and txPower %s", distance, rssi, txPower)
        return distance
    }

    private companion object {
        const val TAG = "CurveFittedDistanceCalculator"
    }
}
