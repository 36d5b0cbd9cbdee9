package com.zalrobex.weplansdk

/**
 * When a KPI's records are sent: after timeNetwork (mobile) or timeWifi millis, at most itemLimit
 * records a request.
 */
interface KpiSyncPolicy {
    val timeNetwork: Long
    val timeWifi: Long
    val itemLimit: Int
    val collectionLimit: Int
    val serializationMethod: SerializationMethod
}
