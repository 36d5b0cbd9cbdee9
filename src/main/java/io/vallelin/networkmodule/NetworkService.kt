/*
 * Holds one process-wide NetworkService. Construction reads a debug flag from resources, opens a
 * private SharedPreferences file named by the settings, builds a LibraryModule from them and
 * copies its six repositories into properties. The companion keeps the current instance in a
 * volatile field behind synchronized accessors. get throws until initialize, getOrInitialize or
 * reinitialize has stored an instance.
 */
package io.vallelin.networkmodule

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import io.vallelin.networkmodule.modules.LibraryModule
import io.vallelin.networkmodule.network.beacon.BeaconRepository
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.location.LocationsRepository
import io.vallelin.networkmodule.network.optant.OptantsRepository
import io.vallelin.networkmodule.network.setting.SettingRepository
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository

/**
 * NetworkService
 *
 * @constructor Main initializable entry point of library
 */
@Suppress("SpellCheckingInspection", "MemberVisibilityCanBePrivate")
class NetworkService(context: Context, val networkSettings: NetworkSettings) {

    val locationsRepository: LocationsRepository

    val settingRepository: SettingRepository

    val optantsRepository: OptantsRepository

    val beaconRepository: BeaconRepository

    val wirelessRegistryRepository: WirelessRegistryRepository

    val ipv4Repository: Ipv4Repository

    val libraryModule: LibraryModule

    /**
     * Property initializers and init blocks run in declaration order, so this file is already open
     * when the init block hands it to LibraryModule.get.
     */
    var sharedPreferences: SharedPreferences = context.getSharedPreferences(
        networkSettings.sharedPrefsFilename,
        Context.MODE_PRIVATE)

    init {
        // debug lives in the companion, so each new service overwrites the shared flag before
        // passing it on to the module.
        debug = context.resources.getBoolean(R.bool.xm_network_debug)
        libraryModule = LibraryModule.get(context, networkSettings, sharedPreferences, debug)

        locationsRepository = libraryModule.locationsRepository
        settingRepository = libraryModule.settingRepository
        optantsRepository = libraryModule.optantsRepository
        beaconRepository = libraryModule.beaconRepository
        wirelessRegistryRepository = libraryModule.wirelessRegistryRepository
        ipv4Repository = libraryModule.ipv4Repository
    }

    /**
     * Java callers also get a one-argument overload that reuses this service's settings.
     */
    @JvmOverloads
    @Synchronized
    fun reinitialize(context: Context, config: NetworkSettings = this.networkSettings): NetworkService {
        // Clears the module's stored instance before building a new service. The receiver keeps
        // its old repositories.
        LibraryModule.INSTANCE = null
        return NetworkService(context, config).also { INSTANCE = it }
    }

    companion object {

        @Volatile
        var debug: Boolean = false

        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT = "Client is not yet initialized. Please call NetworkService.initialize(context,networkSettings)"

        /**
         * Null until a service is stored. isInitialized and get read this field.
         */
        @VisibleForTesting
        @Volatile
        var INSTANCE: NetworkService? = null

        @JvmStatic
        @Synchronized
        fun get(): NetworkService {
            return INSTANCE ?: throw IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)
        }

        @JvmStatic
        @Synchronized
        fun getOrInitialize(context: Context, networkSettings: NetworkSettings): NetworkService {
            // If an instance exists, the given settings are ignored and the existing service is
            // returned unchanged.
            return INSTANCE ?: NetworkService(context, networkSettings).also { INSTANCE = it }
        }

        @JvmStatic
        @Synchronized
        fun initializeIfNeeded(context: Context, networkSettings: NetworkSettings) = getOrInitialize(context, networkSettings)

        @JvmStatic
        @Synchronized
        @Throws(IllegalStateException::class, Throwable::class)
        fun initialize(context: Context, networkSettings: NetworkSettings): NetworkService {
            // Throws whenever any instance exists, even one built from equal settings. Otherwise
            // it stores the new service, so the !! below cannot fail while the lock is held.
            when (isInitialized()) {
                true -> throw IllegalStateException("Already initialized.")
                else -> NetworkService(context, networkSettings).also { INSTANCE = it }
            }
            return INSTANCE!!
        }

        @JvmStatic
        @Synchronized
        fun isInitialized() =  INSTANCE != null

        @JvmStatic
        @Synchronized
        fun isNotInitialized() =  !isInitialized()
    }

}
