/*
 * Adds and removes geofences through a GeofencingClient, using a single PendingIntent for both.
 * requestUpdates and removeUpdates take the task from provideRequestTask or provideRemovalTask and
 * pass it to the TaskContract's awaitTask with a ten-second limit and the caller's callbacks.
 * Adding also stores the requested geofence entities in the app database once the add task
 * finishes. The companion builds the broadcast PendingIntent and applies an incoming
 * GeofencingEvent to the stored geofences.
 */
package io.vallelin.locs.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.os.AsyncTask
import android.support.annotation.RequiresPermission
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.state.base.TaskContract
import timber.log.Timber
import java.util.concurrent.TimeUnit

class GeofenceHelper(
        private val geofencingRequest: GeofencingRequest,
        private val pendingIntent: PendingIntent,
        private val geofencingClient: GeofencingClient
                = LocationServices.getGeofencingClient(ContextProvider.applicationContext))
    : TaskContract<Void> {

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun requestUpdates(onSuccess: () -> Unit,
                       onError: (Throwable) -> Unit) {

        // TimeUnit.SECONDS.toMillis(10) evaluates to 10000, the time limit in milliseconds that is
        // handed to awaitTask along with both callbacks.
        awaitTask(provideRequestTask(), TimeUnit.SECONDS.toMillis(10), onSuccess, onError)
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun provideRequestTask(): Task<Void> {
        val gmsRequestTask = geofencingClient
                .addGeofences(geofencingRequest.toGmsGeofencingRequest(), pendingIntent)

        // Geofences are saved to the database only after the add task completes, whether it
        // succeeded or failed, off the main thread (which the database refuses); the returned
        // task is the original one, not this continuation.
        gmsRequestTask.continueWith(AsyncTask.SERIAL_EXECUTOR) {
            EntityFinder.getAppDatabase().geofenceDao()
                    .insertAll(geofencingRequest.geofences)
        }

        return gmsRequestTask
    }

    fun removeUpdates(onSuccess: () -> Unit,
                      onError: (Throwable) -> Unit) {

        awaitTask(provideRemovalTask(), TimeUnit.SECONDS.toMillis(10), onSuccess, onError)
    }

    /**
     * Removal goes by PendingIntent, so every geofence added with a matching intent is dropped at
     * once; this method leaves the stored rows untouched.
     */
    override fun provideRemovalTask(): Task<Void> =
            geofencingClient.removeGeofences(pendingIntent)

    companion object {

        // Request code for getBroadcast, so every PendingIntent built here shares this code.
        const val REQUEST_CODE = 1012

        // By default the intent targets GeofenceReceiver, and FLAG_CANCEL_CURRENT cancels any
        // matching existing PendingIntent before a new one is created.
        fun makePendingIntent(
                intent: Intent = Intent(ContextProvider.applicationContext,
                GeofenceReceiver::class.java),
                flags: Int = PendingIntent.FLAG_CANCEL_CURRENT): PendingIntent =
                PendingIntent.getBroadcast(
                        ContextProvider.applicationContext, REQUEST_CODE, intent, flags)

        fun handleResult(result: GeofencingEvent) {
            // An error event is only logged, and the database is not touched.
            if (result.hasError()) {
                Timber.Forest.e("Geofencing event error: ${result.errorCode}")
                return
            }

            val geofenceDao = EntityFinder
                    .getAppDatabase().geofenceDao()

            // Each triggering geofence is updated by its requestId with a one-element list; an
            // exit event for two fences makes two calls, each with
            // listOf(GEOFENCE_TRANSITION_EXIT).
            result.triggeringGeofences.forEach {
                geofenceDao.updateTransitions(
                        requestId = it.requestId,
                        newTransitions = listOf(result.geofenceTransition)
                )
            }
        }
    }
}
