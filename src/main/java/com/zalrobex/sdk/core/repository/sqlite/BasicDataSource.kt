package com.zalrobex.sdk.core.repository.sqlite

/**
 * Plain storage of one table's rows.
 */
interface BasicDataSource<RAW> {
    fun clear()
    fun delete(data: RAW?)
    fun deleteBatch(ids: List<Int>): Int
    fun getCount(): Long
    fun getFirst(): RAW?
    fun isEmpty(): Boolean
    fun saveRaw(data: RAW)
    fun saveRawBatch(data: List<RAW>)
}
