package io.vallelin.locs.gdpr

/**
 * Container for the result of a GDPR region check; throwable is set when the check failed.
 */
data class GDPRRegionResult(
    val gdprRegionStatus: GDPRRegionStatus,
    val throwable: Throwable? = null
)
