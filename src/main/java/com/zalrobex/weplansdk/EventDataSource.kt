package com.zalrobex.weplansdk

/**
 * Stores the records that the SDK takes (snapshots) as rows of its database.
 */
interface EventDataSource<RAW, SNAPSHOT> : SyncableDataSource<RAW> {
    fun save(snapshot: SNAPSHOT, sdkSubscription: SdkSubscription)
}
