/*
 * Callback interface that receives the consent result through onResult.
 */
package io.vallelin.locs.xdk.gdpr

interface ConsentCallback {
    fun onResult(consentResult: ConsentResult)
}
