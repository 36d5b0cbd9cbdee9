package io.vallelin.locs.gdpr

/**
 * Receives the outcome of a consent request (the older form of [OptPolicyCallback]).
 */
interface ConsentCallback {
    fun onResult(consentResult: ConsentResult)
}
