package io.vallelin.locs.gdpr

/**
 * Receives the result of an opt-in or opt-out request.
 */
interface OptRequestCallback {
    fun onResult(optRequestResult: OptRequestResult)
}
