/*
 * Event data source that turns each snapshot into a stored row. The constructor calls
 * `createModelInstance` once, only to learn the entity class for the parent. `save` builds a fresh
 * entity from the same factory, fills in the subscription id, the snapshot's common data and its
 * custom data, then stores it through `saveRaw`.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SyncableEntity
import com.zalrobex.weplansdk.EventDataSource
import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.SdkSubscription

abstract class SyncableEventSdkDataOrmLiteDataSource<RAW, SNAPSHOT> constructor(
    context: Context,
    private val createModelInstance: () -> RAW
) : SyncableSdkDataOrmLiteDataSource<RAW, SNAPSHOT>(context, createModelInstance().javaClass),
    EventDataSource<RAW, SNAPSHOT>
    where RAW: SyncableEntity<SNAPSHOT>,
          SNAPSHOT: KpiDataPoint {

    override fun save(snapshot: SNAPSHOT, sdkSubscription: SdkSubscription) {
        // A new instance on each call, so no field values carry over from an earlier save.
        val raw = createModelInstance()

        with(raw) {
            setCommonInfo(sdkSubscription.subscriptionId, snapshot)
            setCustomData(snapshot)
        }
        saveRaw(raw)
    }


}
