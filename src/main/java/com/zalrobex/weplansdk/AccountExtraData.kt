package com.zalrobex.weplansdk

/**
 * The account with its relation line plan (the line it was opened for).
 */
interface AccountExtraData : WeplanAccount {
    val relationLinePlanId: String

    fun isOptIn(): Boolean = relationLinePlanId.isNotEmpty()
    fun isValid(): Boolean = hasValidWeplanAccount()
    fun isValidOptIn(): Boolean = isValid() && isOptIn()
}
