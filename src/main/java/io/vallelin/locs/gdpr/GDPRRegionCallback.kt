package io.vallelin.locs.gdpr

/**
 * Receives the outcome of a GDPR region check.
 */
interface GDPRRegionCallback {
    fun onResult(gdprRegionResult: GDPRRegionResult)
}
