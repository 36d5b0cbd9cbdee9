package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Whether wifi names are reported, and how long the wifi provider database stays valid.
 */
interface WifiProviderSettings {
    val ssidInfoEnabled: Boolean
    val databaseUpdateDate: WeplanDate
    val unknownWifiValidDays: Int
    val updateOnInvalidation: Boolean

    object Default : WifiProviderSettings {
        override val ssidInfoEnabled: Boolean = false
        override val databaseUpdateDate: WeplanDate = WeplanDate(0L)
        override val unknownWifiValidDays: Int = 7
        override val updateOnInvalidation: Boolean = false
    }
}
