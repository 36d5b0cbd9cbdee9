package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Temporary credentials for the SDK's cloud uploads, as the server hands them out.
 */
interface AmazonCredentials {
    val key: String
    val secret: String
    val expireDate: WeplanDate
}
