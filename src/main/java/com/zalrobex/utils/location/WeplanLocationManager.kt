package com.zalrobex.utils.location

import android.content.Context
import com.zalrobex.sdk.core.domain.serializer.converter.ProfileLocationSettingsSerializer
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.ApiLocationRepository
import com.zalrobex.utils.location.repository.datasource.ContextPermissionChecker
import com.zalrobex.utils.location.repository.datasource.GoogleApiLocationClient
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Builds the location repository once: Google's fused client, the app's permissions, and the
 * settings kept in the "zalrobex_location" preferences.
 */
object WeplanLocationManager {

    @Volatile
    private var repository: WeplanLocationRepository? = null
    private var repositoryContext: Context? = null

    fun initDependencies(context: Context) {
        getLocationRepository(context)
    }

    @Synchronized
    fun getLocationRepository(context: Context): WeplanLocationRepository {
        val appContext = context.applicationContext ?: context
        return repository?.takeIf { repositoryContext === appContext } ?: ApiLocationRepository(
            ContextPermissionChecker(appContext),
            GoogleApiLocationClient(appContext),
            PreferencesLocationSettingsDataSource(appContext)
        ).also { repository = it; repositoryContext = appContext }
    }

    private class PreferencesLocationSettingsDataSource(context: Context) : LocationSettingsDataSource<WeplanLocationSettings> {

        private val preferences = context.getSharedPreferences("zalrobex_location", Context.MODE_PRIVATE)
        private val gson: Gson = GsonBuilder()
            .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, ProfileLocationSettingsSerializer.ProfileLocationSerializer())
            .create()

        override fun get(): WeplanLocationSettings =
            preferences.getString(KEY, null)?.let {
                try {
                    gson.fromJson(it, WeplanLocationSettings::class.java)
                } catch (e: Exception) {
                    null
                }
            } ?: WeplanLocationSettings.Default

        override fun update(settings: WeplanLocationSettings) {
            preferences.edit().putString(KEY, gson.toJson(settings, WeplanLocationSettings::class.java)).apply()
        }

        companion object {
            private const val KEY = "location_settings"
        }
    }
}
