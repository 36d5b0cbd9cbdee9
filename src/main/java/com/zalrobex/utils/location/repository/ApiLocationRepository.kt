/*
 * Wraps a platform location client behind permission checks, caches settings and fans client
 * results out to registered listeners. Permission checks go to the injected checker; without
 * permission, reads return null or false and listeners are not registered. The first listener
 * added starts client updates, removing the last one stops them, and updateSettings stores new
 * settings and restarts updates. Results arrive through one lazily created callback, which wraps
 * each client result with the current settings before notifying a snapshot of the listeners.
 */
package com.zalrobex.utils.location.repository

import android.annotation.SuppressLint
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.datasource.ApiLocationCallback
import com.zalrobex.utils.location.repository.datasource.ApiLocationClient
import com.zalrobex.utils.location.repository.datasource.ClientPermissionChecker
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger

class ApiLocationRepository<T>(
    permissionChecker: ClientPermissionChecker,
    private val client: ApiLocationClient<T>,
    private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>
) : WeplanLocationRepository,
    ClientPermissionChecker by permissionChecker {

    override val clientTag: String
        get() = client.clientTag

    /**
     * Reads the data source only once; later calls return the cache, which updateSettings
     * overwrites.
     */
    override fun getCurrentSettings(): WeplanLocationSettings = synchronized(this) {
        cachedSettings ?: locationSettingsDataSource.get().also { cachedSettings = it }
    }

    override val lastLocation: WeplanLocation?
        get() = takeIf { hasLocationPermission() }?.client?.getLastLocation()

    override val isLocationAvailable: Boolean
        get() = hasLocationPermission() && client.isLocationAvailable()

    override fun getLastLocation(callback: WeplanLocationCallback) {
        // Without permission, the callback is answered at once with null.
        takeIf { hasLocationPermission() }?.client?.getLastLocation(callback)
            ?: callback.onLatestLocationAvailable(null)
    }

    private var cachedSettings: WeplanLocationSettings? = null

    @SuppressLint("MissingPermission")
    override fun updateSettings(settings: WeplanLocationSettings) {
        // Saves to the data source first, then refreshes the cache so getCurrentSettings returns
        // the new value.
        locationSettingsDataSource.update(settings)
        cachedSettings = settings

        takeIf { hasLocationPermission() }?.apply {
            // Drops the old subscription before requesting again, so the callback is registered
            // once, with the new settings.
            client.removeLocationUpdates(locationCallback)
            Logger.tag("ProfiledLocation").info("Requesting Location updates (settings)")
            Logger.tag("ProfiledLocation").info("Setting $settings")
            doAsync {
                uiThread {
                    // Settings are read when the UI-thread block runs, so any later update is the
                    // one used.
                    client.requestLocationUpdates(getCurrentSettings(), locationCallback)
                }
            }
        }
        Logger.info("Updating LocationSettings to: ${settings.toJsonString()}")
    }

    private val listeners: MutableList<WeplanLocationResultListener> by lazy { mutableListOf() }

    private val locationCallback: ApiLocationCallback<T> by lazy { LocationCallbackImpl(this) }

    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        takeIf { hasLocationPermission() }?.apply {
            listeners.add(listener)
            // Only the change to exactly one listener requests updates; adding the same listener
            // twice stores it twice.
            if (listeners.size == 1) {
                doAsync {
                    val settings = getCurrentSettings()
                    Logger.tag("ProfiledLocation").info("Requesting Location updates (first)")
                    uiThread {
                        client.requestLocationUpdates(settings, locationCallback)
                    }
                }
            }
        }
    }

    override fun removeListener(listener: WeplanLocationResultListener) {
        // Updates are removed whenever the list ends up empty, even if this listener was never
        // added.
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(locationCallback)
        }

    }

    override fun transferTo(locationRepository: WeplanLocationRepository) {
        // Listeners are re-added in their registration order.
        listeners.forEach {
            locationRepository.addLocationListener(it)
        }
        // With no listeners left, this repository's client subscription is removed.
        listeners.clear()
        client.removeLocationUpdates(locationCallback)
    }

    /**
     * Hands each client result, with the settings current at delivery, to every listener.
     */
    private class LocationCallbackImpl<T>(private val repository: ApiLocationRepository<T>) : ApiLocationCallback<T> {
        override fun onLocationResult(result: T) {
            val wrapped = repository.client.wrap(result, repository.getCurrentSettings())
            // Iterates a copy, so listeners may add or remove themselves during delivery.
            repository.listeners.toList().forEach { it.onLocationResult(wrapped) }
        }

        override fun onLocationAvailabilityChange(available: Boolean) {
            repository.listeners.toList().forEach { it.onLocationAvailabilityChange(available) }
        }
    }
}
