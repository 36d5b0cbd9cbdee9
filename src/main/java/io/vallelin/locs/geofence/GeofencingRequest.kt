/*
 * Holds geofence entities plus an initial trigger, which defaults to INITIAL_TRIGGER_ENTER, and
 * builds a Play services GeofencingRequest with each entity mapped through toGmsGeofence.
 */
package io.vallelin.locs.geofence

import io.vallelin.persistence.db.entity.GeoFenceEntity

data class GeofencingRequest(
        val geofences: List<GeoFenceEntity>,
        val initialTrigger: Int = com.google.android.gms.location.GeofencingRequest.INITIAL_TRIGGER_ENTER
) {
    fun toGmsGeofencingRequest(): com.google.android.gms.location.GeofencingRequest =
            com.google.android.gms.location.GeofencingRequest.Builder()
                    .addGeofences(geofences.map { it.toGmsGeofence() })
                    .setInitialTrigger(initialTrigger)
                    .build()

}
