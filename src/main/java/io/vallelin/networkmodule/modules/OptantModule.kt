package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.optant.OptantsApi
import okhttp3.OkHttpClient

/**
 * OptantModule: the client and the Retrofit API of OptantsApi, on the staged base URL of [SharedModule.retrofitBuilder].
 */
class OptantModule
internal constructor(
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule
) {

    private val okHttpClient: OkHttpClient by lazy {
        sharedModule.buildClient(sharedModule.locationHeaderMap, false, dataUsageInterceptor)
    }

    val optantsApi: OptantsApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(OptantsApi::class.java)
    }
}
