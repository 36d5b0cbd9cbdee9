package io.vallelin.locs.gdpr

import io.vallelin.networkmodule.data.Policy

/**
 * Container for opt policy results.
 */
data class OptPolicyResult(

    val policy: Policy? = null,

    val throwable: Throwable? = null

) {

    /**
     * Converts to deprecated [ConsentResult].
     */
    internal fun asConsentResult(): ConsentResult =
        ConsentResult(policy, throwable)

}
