/*
 * Adapts the Huawei Mobile Services fused location provider to the ApiLocationClient contract,
 * wrapping every HMS location with the "hms" tag. Synchronous reads block on HMS tasks with
 * Tasks.await, while getLastLocation(callback) does the same read in the background and posts the
 * result to the UI thread. All update requests share one lazily created provider callback, which
 * forwards events only while the callback field set by requestLocationUpdates is non-null.
 * removeLocationUpdates clears that field before unregistering the shared callback.
 */
package com.zalrobex.utils.location.repository.datasource

import android.content.Context
import android.os.Looper
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.location.repository.WrappedLocation
import com.huawei.hmf.tasks.Tasks
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices

class HuaweiApiLocationClient(context: Context): ApiLocationClient<LocationResult> {

    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    override val clientTag: String
        get() = "hms"

    /**
     * Blocks the calling thread until the last-known-location task completes; a null location
     * gives null rather than a wrapped one.
     */
    override fun getLastLocation(): WeplanLocation? =
        Tasks.await(client.lastLocation)?.let {
            WrappedLocation(it, CLIENT)
        }

    private var callback: ApiLocationCallback<LocationResult>? = null

    /**
     * A null availability result counts as unavailable.
     */
    override fun isLocationAvailable(): Boolean =
        Tasks.await(client.locationAvailability)?.isLocationAvailable ?: false

    /**
     * The argument is not used: the single stored consumer is cleared first, so any event that
     * arrives before unregistration takes effect is dropped.
     */
    override fun removeLocationUpdates(locationCallback: ApiLocationCallback<LocationResult>) {
        this.callback = null
        client.removeLocationUpdates(clientLocationCallback)
    }

    override fun requestLocationUpdates(weplanLocationSettings: WeplanLocationSettings,
                                        locationCallBack: ApiLocationCallback<LocationResult>) {
        // Only one consumer is held, so a later request replaces the earlier one and events go to
        // the newest.
        this.callback = locationCallBack
        client.requestLocationUpdates(weplanLocationSettings.toLocationRequest(),
                clientLocationCallback,
                Looper.myLooper())
    }

    override fun getLastLocation(callback: WeplanLocationCallback) {
        // Runs the blocking read off the calling thread; the callback is invoked on the UI thread
        // even when the location is null.
        doAsync {
            val locationNullable = Tasks.await(client.lastLocation)?.let { WrappedLocation(it, CLIENT) }
            uiThread {
                callback.onLatestLocationAvailable(locationNullable)
            }
        }
    }

    override fun wrap(result: LocationResult, weplanLocationSettings: WeplanLocationSettings): WeplanLocationResultReadable {
        return WrappedHuaweiLocationResult(result, weplanLocationSettings)
    }

    /**
     * Created once, so requestLocationUpdates and removeLocationUpdates pass the same instance to
     * the provider.
     */
    private val clientLocationCallback: LocationCallback by lazy {
        object : LocationCallback() {

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                // Events with no registered consumer or a null payload are ignored.
                val localCallback = callback ?: return
                val localLocationAvailability = locationAvailability ?: return
                localCallback.onLocationAvailabilityChange(localLocationAvailability.isLocationAvailable)
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                val localCallback = callback ?: return
                val localResult = locationResult ?: return
                localCallback.onLocationResult(localResult)
            }
        }
    }

    /**
     * Copies each setting onto a fresh HMS request; maxEvents becomes numUpdates, capping how many
     * results the provider sends.
     */
    private fun WeplanLocationSettings.toLocationRequest(): LocationRequest {
        val settings = this
        return LocationRequest().apply {
            priority = settings.priority.toLocationRequestPriority()
            interval = settings.intervalInMillis
            maxWaitTime = settings.maxIntervalInMillis
            fastestInterval = settings.minIntervalInMillis
            numUpdates = settings.maxEvents
            expirationDuration = settings.expirationDurationInMillis
        }
    }

    /**
     * Each of the four priorities maps one-to-one onto its HMS constant; the exhaustive when must
     * be extended if a priority is added.
     */
    private fun LocationPriority.toLocationRequestPriority() = when (this) {
        LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
        LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
    }

    /**
     * Converts the HMS result only on first access to each property, then reuses the cached
     * wrappers.
     */
    class WrappedHuaweiLocationResult(locationResult: LocationResult,
                                      override val settings: WeplanLocationSettings): WeplanLocationResultReadable {

        private val location: WeplanLocation by lazy {
            WrappedLocation(locationResult.lastLocation, CLIENT)
        }

        private val locations: List<WeplanLocation> by lazy {
            locationResult.locations.map { location ->
                WrappedLocation(location, CLIENT)
            }
        }

        override val lastLocation: WeplanLocation?
            get() = location

        override val locationList: List<WeplanLocation>
            get() = locations

    }

    companion object {
        /**
         * Tag attached to every wrapped location; it matches the clientTag value.
         */
        private const val CLIENT = "hms"
    }

}
