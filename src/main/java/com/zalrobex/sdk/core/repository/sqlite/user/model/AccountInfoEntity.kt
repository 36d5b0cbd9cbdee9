/*
 * Maps an account_info row holding an account id and a creation timestamp in milliseconds, which
 * is exposed as a WeplanDate rebuilt on each read. update copies both values from a WeplanAccount,
 * updateExtra changes only the id, and invoke changes only the timestamp. update and invoke both
 * return the same object, so calls can be chained.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountExtraData
import com.zalrobex.weplansdk.WeplanAccount
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
class AccountInfoEntity : WeplanAccount, (WeplanDate) -> AccountInfoEntity {

    /**
     * With allowGeneratedIdInsert, ORMLite generates the id when it is 0 but keeps a non-zero id
     * already set on the entity.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0L

    @DatabaseField(columnName = Field.USER_ACCOUNT)
    override var weplanAccountId: String = ""
        private set

    override fun invoke(date: WeplanDate): AccountInfoEntity {
        creationTimestamp = date.millis
        return this
    }

    override val creationDate: WeplanDate get() = WeplanDate(creationTimestamp)

    fun update(account: WeplanAccount): AccountInfoEntity {
        this.weplanAccountId = account.weplanAccountId
        this.creationTimestamp = account.creationDate.millis
        return this
    }

    fun updateExtra(accountExtra: AccountExtraData) {
        this.weplanAccountId = accountExtra.weplanAccountId
    }

    object Field {
        const val ID = "_id"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val USER_ACCOUNT = "user_account"
    }
}
