package io.vallelin.networkmodule.data

import android.support.annotation.VisibleForTesting
import com.google.gson.annotations.SerializedName
import timber.log.Timber

/**
 * Consent choices per [PolicyType], each stored as the ordinal of a [ConsentType].
 *
 * @property gdpr the [ConsentType] ordinal for [PolicyType.GDPR]
 * @property opt the [ConsentType] ordinal for [PolicyType.OPT]
 * @property test the [ConsentType] ordinal for [PolicyType.TEST]
 */
data class Policy(
    @SerializedName("gdpr")
    val gdpr: Int? = null,
    @SerializedName("opt")
    val opt: Int? = null,
    @SerializedName("test")
    val test: Int? = null
) {

    /**
     * Transient keeps Gson from treating the lazy delegates as fields. The values array is built
     * once and reused.
     */
    @delegate:Transient private val consentTypeValues by lazy { ConsentType.values() }

    /**
     * Stored ordinals depend on ConsentType declaration order, so reordering that enum changes
     * what saved policies mean.
     */
    @delegate: Transient val gdprConsentType: ConsentType? by lazy {
        getConsentTypeWithOrdinal(gdpr)
    }

    @delegate: Transient val optConsentType   : ConsentType? by lazy {
        getConsentTypeWithOrdinal(opt)
    }

    @delegate: Transient val testConsentType: ConsentType? by lazy {
        getConsentTypeWithOrdinal(test)
    }

    @VisibleForTesting fun getConsentTypeWithOrdinal(ordinal: Int?): ConsentType? {
        var consentType: ConsentType? = null

        if (ordinal != null) {
            try {
                // A negative or too-large ordinal is logged and yields null instead of throwing.
                consentType = consentTypeValues[ordinal]
            } catch (e: IndexOutOfBoundsException) {
                Timber.w(e)
            }
        }
        return consentType
    }

    companion object {

        /**
         * Create a [Policy] instance where all [PolicyType]s' values are mapped to the same [ConsentType].
         *
         * @param consentType the [ConsentType] to which the [policyTypes] should be mapped.
         * @param policyTypes the [Set] of [PolicyType]s, each value of which will be mapped to the [consentType]
         *
         * @return the created [Policy] instance.
         */
        fun create(consentType: ConsentType, policyTypes: Set<PolicyType>): Policy {
            // Types missing from the set stay null. For example, create(c, setOf(GDPR)) gives
            // Policy(c.ordinal, null, null).
            val pairs = policyTypes.associate { it to consentType }

            val gdpr = pairs[PolicyType.GDPR]?.ordinal
            val opt  = pairs[PolicyType.OPT]?.ordinal
            val test = pairs[PolicyType.TEST]?.ordinal

            return Policy(gdpr, opt, test)
        }
    }
}
