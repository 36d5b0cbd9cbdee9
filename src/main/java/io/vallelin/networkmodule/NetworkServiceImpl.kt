/*
 * Builds the network service from settings and a Context. The constructor opens a private
 * SharedPreferences file named by the settings. It then runs init, which asks LibraryModule to
 * build the repositories and copies each one into a field of its own. reinitialize runs init again
 * with new settings but keeps the preferences opened at construction, so a changed
 * sharedPrefsFilename has no effect there. Each init run also writes the debug flag and this
 * instance into NetworkService's shared static state.
 */
package io.vallelin.networkmodule

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import io.vallelin.networkmodule.modules.LibraryModule
import io.vallelin.networkmodule.network.beacon.BeaconRepository
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.location.LocationRepository
import io.vallelin.networkmodule.network.optant.OptantsRepository
import io.vallelin.networkmodule.network.setting.SettingRepository
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository

class NetworkServiceImpl(context: Context, networkSettings: NetworkSettings,
                         debug: Boolean = NetworkService.provideDebugValue(context)) : NetworkService {

    override lateinit var libraryModule: LibraryModule

    override lateinit var locationsRepository: LocationRepository
    override lateinit var settingRepository: SettingRepository
    override lateinit var optantsRepository: OptantsRepository
    override lateinit var beaconRepository: BeaconRepository
    override lateinit var wirelessRegistryRepository: WirelessRegistryRepository
    override lateinit var ipv4Repository: Ipv4Repository

    /**
     * Volatile so that threads not holding the lock see the latest settings written by init.
     */
    @Volatile override var networkSettings: NetworkSettings = networkSettings

    override var sharedPreferences: SharedPreferences

    init {
        // This has to happen before init, because LibraryModule.initialize receives these
        // preferences.
        sharedPreferences =
            context.getSharedPreferences(networkSettings.sharedPrefsFilename, Context.MODE_PRIVATE)

        init(context, networkSettings, debug, sharedPreferences)
    }

    /**
     * Synchronized with init, so two reloads cannot interleave their field assignments.
     */
    @Synchronized override fun reinitialize(context: Context,
                                            config: NetworkSettings,
                                            debug: Boolean
    ): NetworkService {

        init(context, config, debug, sharedPreferences)
        return this
    }

    /**
     * Every lateinit repository field gets its value here. Reading one before the first init
     * finishes throws.
     */
    @Synchronized
    @VisibleForTesting
    fun init(context: Context, networkSettings: NetworkSettings, debug: Boolean, sharedPreferences: SharedPreferences) {
        this.networkSettings = networkSettings
        NetworkService.debug = debug

        libraryModule =
            LibraryModule.initialize(context, networkSettings, sharedPreferences, debug)

        locationsRepository = libraryModule.locationsRepository
        settingRepository = libraryModule.settingRepository
        optantsRepository = libraryModule.optantsRepository
        beaconRepository = libraryModule.beaconRepository
        wirelessRegistryRepository = libraryModule.wirelessRegistryRepository
        ipv4Repository = libraryModule.ipv4Repository
        // INSTANCE is published only after every repository field has been assigned.
        NetworkService.INSTANCE = this
    }
}
