package io.vallelin.locs.gdpr

/**
 * Receives the result of an opt policy request.
 */
interface OptPolicyCallback {
    fun onResult(optPolicyResult: OptPolicyResult)
}
