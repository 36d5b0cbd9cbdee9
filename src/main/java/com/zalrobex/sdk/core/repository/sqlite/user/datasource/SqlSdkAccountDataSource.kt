package com.zalrobex.sdk.core.repository.sqlite.user.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.UserOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfoEntity
import com.zalrobex.weplansdk.AccountRepository
import com.zalrobex.weplansdk.WeplanAccount

class SqlSdkAccountDataSource(context: Context) : UserOrmLiteBasicDataSource<AccountInfoEntity>(context, AccountInfoEntity::class.java), AccountRepository<WeplanAccount> {

    /**
     * Returns whichever row getFirst yields; callers get null when the table is empty.
     */
    override fun get(): WeplanAccount? = getFirst()

    /**
     * Reuses the stored row when there is one, so createOrUpdate replaces it instead of inserting
     * a new row.
     */
    override fun save(data: WeplanAccount) {
        (getFirst() ?: AccountInfoEntity()).update(data).let { dao.createOrUpdate(it) }
    }
}
