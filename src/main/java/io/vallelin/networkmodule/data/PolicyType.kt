package io.vallelin.networkmodule.data

/**
 * The policies a consent choice applies to.
 */
enum class PolicyType {
    GDPR,
    OPT,
    TEST
}
