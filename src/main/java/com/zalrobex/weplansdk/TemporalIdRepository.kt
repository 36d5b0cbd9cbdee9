package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity

interface TemporalIdRepository {
    fun getAll(): List<TemporalIdInfo>
    fun getAllByRlp(rlpId: String): List<TemporalIdInfo>
    fun save(temporalIdInfo: TemporalIdInfo)
    fun deleteData(elements: List<TemporalIdEntity>)
}
