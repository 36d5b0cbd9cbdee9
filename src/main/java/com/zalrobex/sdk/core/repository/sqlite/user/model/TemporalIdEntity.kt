/*
 * Maps a temporal_id row holding a ulid, a line plan id and a creation timestamp, and exposes them
 * through TemporalIdInfo as id, rlpId and creationDate.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.TemporalIdInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "temporal_id")
class TemporalIdEntity : TemporalIdInfo {
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var rowId: Int = 0
        /**
         * The JVM setter is named setId rather than setRowId.
         */
        @JvmName("setId") set

    @DatabaseField(columnName = Field.RLP_ID)
    var idRlp: String = ""

    @DatabaseField(columnName = Field.ULID)
    var ulid: String = ""

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    var creationTimestamp: Long = 0L

    // Built once from the stored timestamp on first access
    private val lazyCreationDate by lazy { WeplanDate(creationTimestamp) }

    override val id: String
        get() = ulid

    override val rlpId: String
        get() = idRlp

    /**
     * Set creationTimestamp before the first read, because the lazy value does not follow later
     * changes to it.
     */
    override val creationDate: WeplanDate
        get() = lazyCreationDate

    object Field {
        const val ID = "_id"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val ULID = "ulid"
        const val RLP_ID = "rlp_id"
    }
}
