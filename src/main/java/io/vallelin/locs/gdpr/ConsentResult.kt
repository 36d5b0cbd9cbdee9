/*
 * Pairs an optional policy with an optional throwable, both null by default; getGdprConsentType
 * returns null whenever policy is null.
 */
package io.vallelin.locs.gdpr

import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.Policy

/**
 * WARNING level only flags callers; OptPolicyResult.asConsentResult still builds instances from
 * its same policy and throwable.
 */
@Deprecated(message = "Use OptPolicyResult", level = DeprecationLevel.WARNING)
data class ConsentResult(

        val policy: Policy? = null,

        val throwable: Throwable? = null) {

    /**
     * Getter for [ConsentType]
     */
    fun getGdprConsentType(): ConsentType? = policy?.gdprConsentType

}
