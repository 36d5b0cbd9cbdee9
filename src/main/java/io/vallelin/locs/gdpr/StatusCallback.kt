package io.vallelin.locs.gdpr

/**
 * Receives the outcome of a status request (the older form of [OptRequestCallback]).
 */
interface StatusCallback {
    fun onResultStatus(requestResult: RequestResult)
}
