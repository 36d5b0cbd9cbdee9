/*
 * Builds the library's network objects and keeps them for reuse: a shared module, one module per
 * remote API, and a repository per API, each created on first access. Data flows from
 * dataUsageModule into dataUsageRepository, which is wrapped in one dataUsageInterceptor. That
 * interceptor is handed to every API module except the data-usage one. Repositories then take
 * their API from those modules and common helpers from sharedModule. The companion get() keeps one
 * process-wide instance, so arguments passed after the first call have no effect.
 */
package io.vallelin.networkmodule.modules

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.beacon.BeaconRepository
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.location.LocationsRepository
import io.vallelin.networkmodule.network.log.DataUsageRepository
import io.vallelin.networkmodule.network.optant.OptantsRepository
import io.vallelin.networkmodule.network.setting.SettingRepository
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository

/**
 * Every property below uses Kotlin's default lazy, which is synchronized, so each object is built
 * at most once even when threads race on first access.
 */
class LibraryModule
/**
 * LibraryModule Constructor
 *
 * @param context [Context]
 * @param networkSettings [NetworkSettings]
 * @param sharedPreferences [SharedPreferences]
 * @param debug Boolean
 */
(val context: Context,
 val networkSettings: NetworkSettings,
 val sharedPreferences: SharedPreferences,
 val debug: Boolean = false) {

    /**
     * SharedModule
     */
    val sharedModule: SharedModule by lazy {
        // Root of the chain: every module below and most repositories read helpers from this one
        // object.
        SharedModule(context, sharedPreferences, networkSettings, debug)
    }

    /**
     * DataUsageModule
     */
    val dataUsageModule: DataUsageModule by lazy {
        // DataUsageModule gets no interceptor, unlike the API modules below.
        DataUsageModule(networkSettings, sharedModule)
    }

    /**
     * DataUsageRepository
     */
    val dataUsageRepository: DataUsageRepository by lazy {
        DataUsageRepository(dataUsageApi = dataUsageModule.dataUsageApi,
                sharedPreferences = sharedModule.sharedPreferences,
                schedulerProvider = sharedModule.schedulerProvider,
                gaid = sharedModule.gaid,
                gson = sharedModule.gson)
    }

    /**
     * DataUsageInterceptor
     */
    val dataUsageInterceptor: DataUsageInterceptor by lazy {
        // This single interceptor is shared by all six API modules, so first touching any of them
        // also builds dataUsageModule and dataUsageRepository.
        DataUsageInterceptor(dataUsageRepository)
    }

    /**
     * BeaconsModule
     */
    val beaconsModule: BeaconsModule by lazy {
        BeaconsModule(context, networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * Ipv4Module
     */
    val ipv4Module: Ipv4Module by lazy {
        Ipv4Module(networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * LocationModule
     */
    val locationModule: LocationModule by lazy {
        LocationModule(networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * OptantModule
     */
    val optantModule: OptantModule by lazy {
        OptantModule(networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * SettingsModule
     */
    val settingsModule: SettingsModule by lazy {
        SettingsModule(networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * WirelessRegistryModule
     */
    val wirelessRegistryModule: WirelessRegistryModule by lazy {
        WirelessRegistryModule(context, networkSettings, dataUsageInterceptor, sharedModule)
    }

    /**
     * LocationsRepository
     */
    val locationsRepository: LocationsRepository by lazy {
        // Reading this forces locationModule, and through it the interceptor and data-usage chain,
        // to be created.
        LocationsRepository(schedulerProvider = sharedModule.schedulerProvider,
                locationsApi = locationModule.locationsApi)
    }

    /**
     * SettingRepository
     */
    val settingRepository: SettingRepository by lazy {
        // Takes the constructor's sharedPreferences directly, whereas dataUsageRepository reads
        // sharedModule.sharedPreferences.
        SettingRepository(settingsApi = settingsModule.settingsApi,
                sharedPreferences = sharedPreferences,
                settings = networkSettings)
    }

    /**
     * OptantsRepository
     */
    val optantsRepository: OptantsRepository by lazy {
        OptantsRepository(
                context = context,
                schedulerProvider = sharedModule.schedulerProvider,
                optantsApi = optantModule.optantsApi,
                sharedPreferences = sharedPreferences,
                encoderHelper = sharedModule.encoderHelper,
                gson = sharedModule.gson,
                networkSettings = networkSettings)
    }

    /**
     * BeaconRepository
     */
    val beaconRepository: BeaconRepository by lazy {
        BeaconRepository(
                schedulerProvider = sharedModule.schedulerProvider,
                beaconsApi = beaconsModule.beaconsApi)
    }

    /**
     * WirelessRegistryRepository
     */
    val wirelessRegistryRepository: WirelessRegistryRepository by lazy {
        // Unlike the other repositories here, it receives no scheduler provider.
        WirelessRegistryRepository(wirelessRegistryApi = wirelessRegistryModule.wirelessRegistryApi)
    }

    /**
     * Ipv4Repository
     */
    val ipv4Repository: Ipv4Repository by lazy {
        // Because this property is lazy, provideMyInetAddressValidator is called once for the life
        // of this module.
        Ipv4Repository(sharedPreferences = sharedPreferences,
                schedulerProvider = sharedModule.schedulerProvider,
                ipApiPublicIpv4 = ipv4Module.ipv4Api,
                myInetAddressValidator = sharedModule.provideMyInetAddressValidator(),
                settings = networkSettings)
    }

    /**
     * Static Methods and Properties
     */

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile internal var INSTANCE: LibraryModule? = null

        /**
         * Returns LibraryModule instance
         *
         * @param context [Context]
         * @param networkSettings [NetworkSettings]
         * @param sharedPreferences [SharedPreferences]
         * @param debug Boolean
         * @return LibraryModule
         */
        @JvmStatic
        @Synchronized
        fun get(context: Context,
                networkSettings: NetworkSettings,
                sharedPreferences: SharedPreferences,
                debug: Boolean = false): LibraryModule {

            // Double-checked creation: the first call builds the instance and later calls return
            // it unchanged. For example, get(ctx, settings, prefs, debug = true) after an earlier
            // call with debug = false still returns the debug = false instance.
            return INSTANCE ?: synchronized(LibraryModule::class.java) {
                INSTANCE ?: LibraryModule(context, networkSettings, sharedPreferences, debug).also {
                    // Assigned inside the lock, so a thread waiting on it sees a non-null INSTANCE
                    // at the inner check and does not build a second one.
                    INSTANCE = it
                }
            }
        }
    }
}
