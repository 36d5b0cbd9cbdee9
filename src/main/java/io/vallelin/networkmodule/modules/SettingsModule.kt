package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.setting.SettingsApi
import okhttp3.OkHttpClient

/**
 * SettingsModule: the client and the Retrofit API of SettingsApi, on the staged base URL of [SharedModule.retrofitBuilder].
 */
class SettingsModule
internal constructor(
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule
) {

    private val okHttpClient: OkHttpClient by lazy {
        sharedModule.buildClient(sharedModule.settingsHeadersMap, false, dataUsageInterceptor)
    }

    val settingsApi: SettingsApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(SettingsApi::class.java)
    }
}
