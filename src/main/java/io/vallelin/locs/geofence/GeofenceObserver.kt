/*
 * Adapts geofence registration to BaseReceiverTaskObserver. The helper's PendingIntent wraps an
 * Intent carrying ACTION, and provideIntentFilter matches that same action. Request and removal
 * tasks are delegated to GeofenceHelper. Each received intent is converted to a GeofencingEvent
 * and applied through GeofenceHelper.handleResult.
 */
package io.vallelin.locs.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.RequiresPermission
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.state.base.BaseReceiverTaskObserver
import io.vallelin.locs.utils.ThreadUtils

class GeofenceObserver(
        geofencingRequest: GeofencingRequest,
        pendingIntentFlags: Int = PendingIntent.FLAG_CANCEL_CURRENT,
        geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(
                ContextProvider.applicationContext),
        isTest: Boolean = false
) : BaseReceiverTaskObserver<Void, GeofencingEvent>(isTest = isTest) {

    /**
     * Intent(ACTION) names no component, unlike makePendingIntent's default, which targets
     * GeofenceReceiver; the intent is matched by action instead.
     */
    private val helper = GeofenceHelper(
            geofencingRequest,
            GeofenceHelper.makePendingIntent(
                    Intent(ACTION), pendingIntentFlags),
            geofencingClient
    )

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun provideRequestTask(): Task<Void> = helper.provideRequestTask()

    override fun provideRemovalTask(): Task<Void> = helper.provideRemovalTask()

    override fun convert(intent: Intent?): GeofencingEvent = GeofencingEvent.fromIntent(intent)

    override fun provideIntentFilter(): IntentFilter = IntentFilter(ACTION)

    override fun handleResult(result: GeofencingEvent) {
        // In tests the event is handled on the calling thread; otherwise the work is handed to
        // ThreadUtils.execute, keeping the database update off the caller.
        if (isTest) {
            GeofenceHelper.handleResult(result)
        } else {
            ThreadUtils.execute(action = {
                GeofenceHelper.handleResult(result)
            })
        }
    }

    companion object {
        const val ACTION = "geofenceObserverKey"
    }
}
