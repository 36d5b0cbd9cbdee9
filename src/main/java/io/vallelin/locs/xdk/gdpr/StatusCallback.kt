/*
 * Callback interface that reports a request result through onResultStatus.
 */
package io.vallelin.locs.xdk.gdpr

interface StatusCallback {
    fun onResultStatus(requestResult: RequestResult)
}
