/*
 * Converts a stored GeoFenceEntity into a Play services Geofence. The circular region comes from
 * lat, lng and radius, and the request id and timing settings are copied from the entity.
 */
@file:JvmName("GeofencingRequestKt")

package io.vallelin.locs.geofence

import com.google.android.gms.location.Geofence
import io.vallelin.persistence.db.entity.GeoFenceEntity

/**
 * The default mask ORs enter, dwell and exit, so all three transitions are reported; dwell reports
 * wait for loiteringDelay.
 */
fun GeoFenceEntity.toGmsGeofence(
        transitionTypes: Int = Geofence.GEOFENCE_TRANSITION_ENTER or
                Geofence.GEOFENCE_TRANSITION_DWELL or
                Geofence.GEOFENCE_TRANSITION_EXIT): Geofence =
        Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(
                        lat,
                        lng,
                        radius
                )
                .setNotificationResponsiveness(notificationResponsiveness)
                .setExpirationDuration(expirationDuration)
                .setLoiteringDelay(loiteringDelay)
                .setTransitionTypes(transitionTypes)
                .build()
