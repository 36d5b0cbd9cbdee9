package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.setting.SettingsApi
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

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
        OkHttpClient.Builder()
            .addInterceptor(sharedModule.provideBodyInterceptor())
            .addNetworkInterceptor(sharedModule.provideHeaderInterceptor())
            .addInterceptor(HeaderMapInterceptor(sharedModule.settingsHeadersMap))
            .apply {
                networkSettings.interceptors.forEach { interceptor ->
                    addInterceptor(interceptor)
                }
            }
            .addInterceptor(dataUsageInterceptor)
            .connectTimeout(networkSettings.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(networkSettings.readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(networkSettings.writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    val settingsApi: SettingsApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(SettingsApi::class.java)
    }
}
