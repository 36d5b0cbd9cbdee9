/*
 * Adapts the Play services fused location client to XLocationProvider. startLocationUpdates wraps
 * each XLocationCallback in a LocationCallback that converts results and availability into the X
 * types. It records that pair in callbacks and blocks until registration completes.
 * stopLocationUpdates looks up the same wrapper, removes the pair, and blocks until unregistration
 * completes.
 */
package io.vallelin.locs.location.flp

import android.content.Context
import android.os.Looper
import android.support.annotation.VisibleForTesting
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.locs.location.base.XLocationAvailabilityImp
import io.vallelin.locs.location.base.XLocationCallback
import io.vallelin.locs.location.base.XLocationProvider
import io.vallelin.locs.location.base.XLocationRequest
import io.vallelin.locs.location.base.XLocationResultImp

class FusedLocationProvider(
        private val context: Context,
        private val delegate : FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
) : XLocationProvider<Void> {

    /**
     * Maps each caller callback to its wrapper, so stopLocationUpdates can pass the same wrapper
     * object to removeLocationUpdates.
     */
    @VisibleForTesting
    val callbacks: MutableMap<XLocationCallback, LocationCallback> = mutableMapOf()

    override fun startLocationUpdates(
            xLocationRequest: XLocationRequest,
            xLocationCallback: XLocationCallback,
            looper: Looper
    ): Task<Void> {
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                // A null result becomes an empty result with a null lastLocation instead of being
                // forwarded as null.
                val convertedLocation = result?.let { lr ->
                    XLocationResultImp(lr.locations, lr.lastLocation)
                } ?: XLocationResultImp()
                xLocationCallback.onLocationResult(convertedLocation)
            }

            override fun onLocationAvailability(la: LocationAvailability?) {
                // A null availability is reported as not available.
                xLocationCallback.onLocationAvailability(XLocationAvailabilityImp(la?.isLocationAvailable ?: false))
            }
        }
        // Registering the same XLocationCallback again replaces the stored wrapper, so only the
        // latest wrapper is found on stop.
        callbacks[xLocationCallback] = locationCallback
        // Tasks.await blocks the calling thread until the task completes and throws if the task
        // failed or if it is called on the main thread. The returned task is therefore already
        // complete.
        return delegate.requestLocationUpdates(
                xLocationRequest.toFusedLocationRequest(),
                locationCallback,
                looper
        ).apply { Tasks.await(this) }
    }

    override fun stopLocationUpdates(xLocationCallback: XLocationCallback): Task<Void> {
        // A callback that was never registered yields null here, and that null is still passed to
        // removeLocationUpdates.
        val locationCallback = callbacks[xLocationCallback]
        callbacks.remove(xLocationCallback)
        return delegate.removeLocationUpdates(locationCallback).apply {
            Tasks.await(this)
        }
    }
}
