package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.location.LocationsApi
import okhttp3.OkHttpClient

/**
 * LocationModule: the client and the Retrofit API of LocationsApi, on the staged base URL of [SharedModule.retrofitBuilder].
 */
class LocationModule
internal constructor(
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule
) {

    private val okHttpClient: OkHttpClient by lazy {
        sharedModule.buildClient(sharedModule.locationHeaderMap, true, dataUsageInterceptor)
    }

    val locationsApi: LocationsApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(LocationsApi::class.java)
    }
}
