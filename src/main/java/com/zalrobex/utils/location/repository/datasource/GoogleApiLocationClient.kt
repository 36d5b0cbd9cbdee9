/*
 * Adapts the Google Play services fused location provider to the ApiLocationClient contract,
 * turning WeplanLocationSettings into a LocationRequest and wrapping each platform location as a
 * WrappedLocation tagged "gms". One lazily built LocationCallback is registered with the provider
 * and forwards availability changes and results to whatever listener the callback field holds.
 * requestLocationUpdates must therefore run before any result is delivered, and
 * removeLocationUpdates clears the field and unregisters. Raw LocationResult values become
 * readable results through wrap, and the synchronous getters block on Tasks.await.
 */
package com.zalrobex.utils.location.repository.datasource

import android.content.Context
import androidx.annotation.RequiresPermission
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.WrappedLocation
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks

class GoogleApiLocationClient(context: Context): ApiLocationClient<LocationResult> {

    override val clientTag: String
        get() = CLIENT

    /**
     * Created on first use, so constructing this class does not touch Play services.
     */
    private val client: FusedLocationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(context) }
    /**
     * Holds one listener at a time; a second request replaces it, so earlier listeners stop
     * receiving results.
     */
    internal var callback: ApiLocationCallback<LocationResult>? = null

    /**
     * Blocks the calling thread until the last-location task finishes; Tasks.await rejects the
     * main thread. A missing location yields null.
     */
    @RequiresPermission(anyOf = ["android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"])
    override fun getLastLocation(): WeplanLocation? = Tasks.await(client.lastLocation)?.let { WrappedLocation(it, CLIENT) }

    /**
     * A null availability object counts as unavailable.
     */
    @RequiresPermission(anyOf = ["android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"])
    override fun isLocationAvailable(): Boolean = Tasks.await(client.locationAvailability)?.isLocationAvailable ?: false

    /**
     * The argument is ignored, and the listener is cleared before unregistering. Results that
     * still arrive hit the null checks in clientLocationCallback and are dropped.
     */
    override fun removeLocationUpdates(locationCallback: ApiLocationCallback<LocationResult>) {
        callback = null
        client.removeLocationUpdates(clientLocationCallback)
    }

    @RequiresPermission(anyOf = ["android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"])
    override fun requestLocationUpdates(weplanLocationSettings: WeplanLocationSettings,
                                        locationCallBack: ApiLocationCallback<LocationResult>) {

        Logger.Log.info("Request Location Updates -> ${weplanLocationSettings.toJsonString()}")

        // Stored before registering so that the first delivered result already finds a listener.
        callback = locationCallBack
        client.requestLocationUpdates(weplanLocationSettings.toLocationRequest(), clientLocationCallback, null)
    }

    /**
     * Copies each setting field to its request field. For example, maxEvents = 1 sets numUpdates
     * to 1, so the provider stops after one fix.
     */
    private fun WeplanLocationSettings.toLocationRequest(): LocationRequest {
        return LocationRequest.create().apply {
            priority = this@toLocationRequest.priority.toLocationRequestPriority()
            interval = intervalInMillis
            maxWaitTime = maxIntervalInMillis
            fastestInterval = minIntervalInMillis
            numUpdates = maxEvents
            setExpirationDuration(expirationDurationInMillis)
        }
    }

    /**
     * The when has no else branch, so a new LocationPriority value will not compile until it is
     * mapped here.
     */
    private fun WeplanLocationSettings.LocationPriority.toLocationRequestPriority(): Int {
        return when (this) {
            WeplanLocationSettings.LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
            WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            WeplanLocationSettings.LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            WeplanLocationSettings.LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    @RequiresPermission(anyOf = ["android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"])
    override fun getLastLocation(callback: WeplanLocationCallback) {
        // Runs the blocking await on a background thread, then hands the result, possibly null, to
        // the callback on the UI thread.
        doAsync {
            val location = Tasks.await(client.lastLocation)?.let { WrappedLocation(it, CLIENT) }
            uiThread {
                callback.onLatestLocationAvailable(location)
            }
        }
    }

    /**
     * Lazy, so registration and removal both use the same instance, which the provider needs to
     * match them.
     */
    private val clientLocationCallback: LocationCallback by lazy {
        object: LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                callback?.onLocationAvailabilityChange(locationAvailability.isLocationAvailable)
            }

            override fun onLocationResult(locationResult: LocationResult) {
                callback?.let {
                    it.onLocationResult(locationResult)
                }
            }
        }
    }

    override fun wrap(result: LocationResult, weplanLocationSettings: WeplanLocationSettings): WeplanLocationResultReadable {
        return WrappedGoogleLocationResult(result, weplanLocationSettings)
    }

    /**
     * Converts the platform locations only on first access and caches the result.
     */
    class WrappedGoogleLocationResult(locationResult: LocationResult,
                                      override val settings: WeplanLocationSettings) : WeplanLocationResultReadable {

        private val location: WeplanLocation? by lazy {
            // A null last location is logged and exposed as null instead of throwing.
            locationResult.lastLocation?.let { WrappedLocation(it, CLIENT) } ?: run { Logger.Log.info("Null Location, would crash here!"); null }
        }

        /**
         * Keeps the provider's order, so the list follows the locations in the result.
         */
        private val locations: List<WeplanLocation> by lazy { locationResult.locations.map { WrappedLocation(it, CLIENT) } }

        override val lastLocation: WeplanLocation?
            get() = location

        override val locationList: List<WeplanLocation>
            get() = locations
    }

    companion object {
        /**
         * Returned as clientTag and attached to every wrapped location.
         */
        private const val CLIENT = "gms"
    }
}
