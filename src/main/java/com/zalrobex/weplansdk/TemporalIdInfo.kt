package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An id that stands for the account for a while (TemporalIdSettings.validDays), for one line.
 */
interface TemporalIdInfo {
    val id: String
    val rlpId: String
    val creationDate: WeplanDate

    companion object {
        /**
         * The uuid of a record taken at the given local date: the same date always gives the same uuid.
         */
        fun createUuid(date: WeplanDate): String =
            java.util.UUID.nameUUIDFromBytes("${date.millis}${date.timezone}".toByteArray(Charsets.UTF_8)).toString()
    }
}
