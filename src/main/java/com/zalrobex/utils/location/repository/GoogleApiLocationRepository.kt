/*
 * Adapts the Google Play services fused location client to WeplanLocationRepository. One shared
 * LocationCallback forwards availability changes and results to every registered listener. The
 * first listener added starts location updates, removing the last one stops them, and
 * updateSettings re-registers them with the new request. Settings are read from the data source
 * once and cached, and the cache is loaded in the background at construction. Requests and reads
 * need coarse or fine permission; without it they return null or false, or do nothing.
 */
package com.zalrobex.utils.location.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class GoogleApiLocationRepository(private val context: Context,
                                  private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>) : WeplanLocationRepository {

    /**
     * Listeners are kept in insertion order and duplicates are allowed. A listener added twice is
     * notified twice per event and must be removed twice before updates stop.
     */
    private val listeners = ArrayList<WeplanLocationResultListener>()
    private val client by lazy { LocationServices.getFusedLocationProviderClient(context) }
    private val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationAvailability(response: LocationAvailability?) {
                response?.let { availability ->
                    listeners.toList().forEach { listener ->
                        listener.onLocationAvailabilityChange(availability.isLocationAvailable)
                    }
                }
            }

            override fun onLocationResult(result: LocationResult?) {
                result?.let {
                    // One wrapper is built per result and shared by all listeners. It carries the
                    // settings that are current at delivery time, not those used for the request.
                    val wrappedLocationResult = WrappedLocationResult(it, getCurrentSettings())
                    listeners.toList().forEach { listener ->
                        listener.onLocationResult(wrappedLocationResult)
                    }
                }
            }
        }
    }

    private var cachedSettings: WeplanLocationSettings? = null

    init {
        // Loads the settings into the cache in the background
        doAsync {
            getCurrentSettings()
        }
    }

    private fun hasFusedLocationPermission(): Boolean {
        return context.applicationContext.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasLocationPermission(): Boolean {
        // Either the coarse or the fine permission is enough.
        return hasNetworkLocationPermission() || hasFusedLocationPermission()
    }

    private fun hasNetworkLocationPermission(): Boolean {
        return context.applicationContext.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * The check is made against this process's own pid and uid.
     */
    private fun Context.isPermissionGranted(permission: String?): Boolean {
        if (permission == null) throw IllegalArgumentException("permission is null")

        return this.checkPermission(
            permission,
            android.os.Process.myPid(),
            android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Each settings field maps onto one request field. numUpdates caps how many results the
     * request delivers before Play services ends it.
     */
    internal fun WeplanLocationSettings.toLocationRequest(): LocationRequest {
        return LocationRequest.create().also { locationRequest ->
            locationRequest.priority = priority.toLocationRequestPriority()
            locationRequest.interval = intervalInMillis
            locationRequest.fastestInterval = minIntervalInMillis
            locationRequest.maxWaitTime = maxWaitTime
            locationRequest.numUpdates = maxEvents
            locationRequest.setExpirationDuration(expirationDurationInMillis)
        }
    }

    private fun WeplanLocationSettings.LocationPriority.toLocationRequestPriority(): Int {
        return when (this) {
            WeplanLocationSettings.LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            WeplanLocationSettings.LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
            WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            WeplanLocationSettings.LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    /**
     * Synchronized so that the init task and an early caller racing on an empty cache do not both
     * read the data source. Only updateSettings replaces the cached value.
     */
    @Synchronized
    override fun getCurrentSettings(): WeplanLocationSettings = cachedSettings ?: locationSettingsDataSource.get().also { cachedSettings = it }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(callback: WeplanLocationCallback) {
        // Tasks.await blocks, so it runs in the background and the callback gets the result on the
        // UI thread. The result is null when no last location exists. Without permission, the
        // callback gets null at once on the calling thread.
        if (hasLocationPermission()) {
            doAsync {
                val location = Tasks.await(client.lastLocation)?.let {
                    WrappedLocation(it)
                }

                uiThread {
                    callback.onLatestLocationAvailable(location)
                }
            }
        } else callback.onLatestLocationAvailable(null)

    }

    @SuppressLint("MissingPermission")
    override fun isLocationAvailable(): Boolean {
        // Tasks.await blocks the caller and throws IllegalStateException on the main thread, so
        // this must be called from a background thread.
        return if (hasLocationPermission()) Tasks.await(client.locationAvailability)?.isLocationAvailable ?: false
        else false
    }

    override fun removeListener(listener: WeplanLocationResultListener) {
        listeners.remove(listener)
        // The update request is removed whenever the list ends up empty, including when the
        // listener was never present.
        if (listeners.isEmpty()) client.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    override fun updateSettings(cachedSettings: WeplanLocationSettings) {
        // The new settings are stored and cached even without permission, but updates are only
        // re-requested with it. Removing first keeps a single active request for the shared
        // callback, and the re-request happens even when no listeners are registered.
        locationSettingsDataSource.update(cachedSettings)
        this.cachedSettings = cachedSettings

        if (hasLocationPermission()) {
            client.removeLocationUpdates(locationCallback)
            Logger.Log.tag("ProfiledLocation").info("Requesting Location updates (settings)")
            Logger.Log.tag("ProfiledLocation").info("Setting " + cachedSettings.toString())
            doAsync {
                uiThread {
                    client.requestLocationUpdates(getCurrentSettings().toLocationRequest(), locationCallback, null)
                }
            }
        }
        Logger.Log.info("Updating LocationSettings to: ${cachedSettings.toJsonString()}")
    }

    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        // Without permission the listener is not stored, so it never receives results. Only the
        // first listener triggers a request, and later ones share the same callback.
        if (hasLocationPermission()) {
            listeners.add(listener)
            if (listeners.size == 1) {
                doAsync {
                    val locationRequest = getCurrentSettings().toLocationRequest()
                    Logger.Log.tag("ProfiledLocation").info("Requesting Location updates (first)")
                    // With a null Looper, callbacks arrive on the registering thread's looper, so
                    // registration is moved to the UI thread, which has one.
                    uiThread {
                        client.requestLocationUpdates(locationRequest, locationCallback, null)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Throws(ExecutionException::class, InterruptedException::class)
    override fun getLastLocation(): WeplanLocation? {
        return if (hasLocationPermission()) {
            Tasks.await(client.lastLocation)?.let {
                WrappedLocation(it)
            }
        } else null
    }
}
