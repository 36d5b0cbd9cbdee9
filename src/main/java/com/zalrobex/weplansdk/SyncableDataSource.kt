package com.zalrobex.weplansdk

interface SyncableDataSource<RAW> {
    fun getLast(): RAW?
    fun deleteData(data: List<RAW>): Int
    fun getData(startMillis: Long, endMillis: Long, limit: Long): List<RAW>
}
