package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface WeplanAccount {
    val weplanAccountId: String
    val creationDate: WeplanDate

    fun hasValidWeplanAccount(): Boolean = weplanAccountId.isNotEmpty()
}
