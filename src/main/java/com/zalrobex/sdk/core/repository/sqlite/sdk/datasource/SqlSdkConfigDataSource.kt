/*
 * Stores the SDK configuration as a `SdkConfigEntity` row. `save` converts the config through
 * `create`, then calls `saveRaw`. `get` returns `getFirst()`, which is `null` when the table is
 * empty or the query fails.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.SdkDataOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkConfigEntity
import com.zalrobex.weplansdk.SdkConfig
import com.zalrobex.weplansdk.SdkConfigDataSource

class SqlSdkConfigDataSource constructor(
    context: Context

) : SdkDataOrmLiteBasicDataSource<SdkConfigEntity>(context, SdkConfigEntity::class.java),
    SdkConfigDataSource<SdkConfigEntity> {

    override fun create(config: SdkConfig): SdkConfigEntity {
        return SdkConfigEntity().invoke(config)
    }

    override fun get(): SdkConfigEntity? {
        return getFirst()
    }

    override fun save(config: SdkConfig) {
        saveRaw(create(config))
    }

}
