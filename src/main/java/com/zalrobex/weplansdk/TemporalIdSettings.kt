package com.zalrobex.weplansdk

/**
 * Whether the account may be replaced by a temporal id, and for how many days one is valid.
 */
interface TemporalIdSettings {
    val isRealAccountInfoEnabled: Boolean
    val canUseTemporalId: Boolean
    val validDays: Int

    object Default : TemporalIdSettings {
        override val isRealAccountInfoEnabled: Boolean = false
        override val canUseTemporalId: Boolean = true
        override val validDays: Int = 7
    }
}
