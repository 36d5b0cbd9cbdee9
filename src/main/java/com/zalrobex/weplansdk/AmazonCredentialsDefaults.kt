package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

object AmazonCredentialsDefaults {
    /** No credentials: empty, and already expired. */
    object Default : AmazonCredentials {
        override val key: String = ""
        override val secret: String = ""
        override val expireDate: WeplanDate = WeplanDate(0L)
    }
}
