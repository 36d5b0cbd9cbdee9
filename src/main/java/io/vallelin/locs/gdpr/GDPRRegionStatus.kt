package io.vallelin.locs.gdpr

/**
 * Whether the user is currently in a GDPR country; ERROR when the check failed.
 */
enum class GDPRRegionStatus {
    IN_GDPR,
    NOT_IN_GPDR,
    ERROR
}
