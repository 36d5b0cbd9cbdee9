package io.vallelin.networkmodule.modules

import android.content.Context
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.beacon.BeaconsApi
import okhttp3.OkHttpClient

/**
 * BeaconsModule: the client and the Retrofit API of BeaconsApi, on the staged base URL of [SharedModule.retrofitBuilder].
 */
class BeaconsModule
internal constructor(
    private val context: Context,
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule
) {

    private val okHttpClient: OkHttpClient by lazy {
        sharedModule.buildClient(sharedModule.locationHeaderMap, true, dataUsageInterceptor)
    }

    val beaconsApi: BeaconsApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(BeaconsApi::class.java)
    }
}
