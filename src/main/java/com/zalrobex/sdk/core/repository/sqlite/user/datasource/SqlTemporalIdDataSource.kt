/*
 * Stores temporary ids as TemporalIdEntity rows. save builds an entity from a TemporalIdInfo,
 * reads return all rows or only those for one line plan id, and deletion goes by row id. Query
 * errors are swallowed and returned as empty lists.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.UserOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity
import com.zalrobex.weplansdk.TemporalIdInfo
import com.zalrobex.weplansdk.TemporalIdRepository

class SqlTemporalIdDataSource(context: Context) : UserOrmLiteBasicDataSource<TemporalIdEntity>(context,
    TemporalIdEntity::class.java), TemporalIdRepository {

    override fun getAll(): List<TemporalIdEntity> {
        return try {
            dao.queryForAll()
        } catch (ex: Exception) {
            emptyList()
        }
    }

    @Synchronized
    override fun getAllByRlp(rlpId: String): List<TemporalIdEntity> {
        return try {
            dao
                .queryBuilder()
                .where()
                .eq(TemporalIdEntity.Field.RLP_ID, rlpId)
                .query()
        } catch (ex: Exception) {
            emptyList()
        }
    }

    override fun save(temporalIdInfo: TemporalIdInfo) {
        TemporalIdEntity()
            .apply {
                idRlp = temporalIdInfo.rlpId
                ulid = temporalIdInfo.id
                creationTimestamp = temporalIdInfo.creationDate.millis
            }.also { saveRaw(it) }
    }

    /**
     * Only rowId is used, e.g. entities with rowIds 3 and 7 become deleteBatch([3, 7]).
     */
    override fun deleteData(elements: List<TemporalIdEntity>) {
        elements.map { it.rowId }.also { deleteBatch(it) }
    }
}
