package io.vallelin.locs.initialize

/**
 * What an [AndroidValleLinResult] reports.
 */
enum class AndroidValleLinStatus {
    DATA_SENT_SUCCESSFUL,
    DATA_SENT_FAILURE,
    LOCATION_PERMISSION_MISSING
}
