/*
 * Declares one ORM-backed data source for each kind of syncable KPI event, and each pairs an
 * entity type with the snapshot type it stores. Each nested class only fixes the two type
 * arguments and gives the base a factory lambda that builds an empty entity. All storage behaviour
 * comes from SyncableEventSdkDataOrmLiteDataSource.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.SyncableEventSdkDataOrmLiteDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.GlobalThroughputEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.IndoorEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationCellEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PhoneCallEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SpeedTestEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SyncableEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.VideoEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WebEntity
import com.zalrobex.weplansdk.GlobalThroughputSnapshot
import com.zalrobex.weplansdk.IndoorSnapshot
import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.LocationCellFilter
import com.zalrobex.weplansdk.LocationCellLatest
import com.zalrobex.weplansdk.LocationCellQuery
import com.zalrobex.weplansdk.LocationCellSnapshot
import com.zalrobex.weplansdk.PhoneCallSnapshot
import com.zalrobex.weplansdk.PingSnapshot
import com.zalrobex.weplansdk.SpeedTestSnapshot
import com.zalrobex.weplansdk.VideoSnapshot
import com.zalrobex.weplansdk.WebSnapshot

/**
 * ENTITY must be a SyncableEntity of exactly SNAPSHOT, so a source can only pair an entity with
 * its own snapshot type. Because the class is sealed, its direct subclasses are limited to those
 * declared with it.
 */
sealed class SyncableEventDataSource<
        ENTITY : SyncableEntity<SNAPSHOT>,
        SNAPSHOT : KpiDataPoint>(
        context: Context,
        createModelInstance: () -> ENTITY): SyncableEventSdkDataOrmLiteDataSource<ENTITY, SNAPSHOT>(context, createModelInstance) {

    /**
     * Each call to the factory lambda builds a new empty entity, so the base never gets a shared
     * instance.
     */
    class GlobalThroughput(context: Context) : SyncableEventDataSource<GlobalThroughputEntity, GlobalThroughputSnapshot>(context, { GlobalThroughputEntity() })
    class Indoor(context: Context) : SyncableEventDataSource<IndoorEntity, IndoorSnapshot>(context, { IndoorEntity() })
    class PhoneCall(context: Context) : SyncableEventDataSource<PhoneCallEntity, PhoneCallSnapshot>(context, { PhoneCallEntity() })
    class Video(context: Context) : SyncableEventDataSource<VideoEntity, VideoSnapshot>(context, { VideoEntity() })
    class Web(context: Context) : SyncableEventDataSource<WebEntity, WebSnapshot>(context, { WebEntity() })
    class SpeedTest(context: Context) : SyncableEventDataSource<SpeedTestEntity, SpeedTestSnapshot>(context, { SpeedTestEntity() })
    /**
     * This class also implements LocationCellQuery, so only a subclass that implements getLatest
     * can be created.
     */
    abstract class LocationCell(context: Context) : SyncableEventDataSource<LocationCellEntity, LocationCellSnapshot>(context, { LocationCellEntity() }), LocationCellQuery {
        // Redeclared as abstract, which fixes this query signature, with its time bounds and key,
        // for every concrete location-cell source.
        abstract override fun getLatest(filter: LocationCellFilter, timestamp: Long, lowerBound: Long, upperBound: Long, key: String): LocationCellLatest?
    }
    /**
     * It declares no members of its own but is abstract, so it can only be created through a
     * subclass.
     */
    abstract class Ping(context: Context) : SyncableEventDataSource<PingEntity, PingSnapshot>(context, { PingEntity() })
}
