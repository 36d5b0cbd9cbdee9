package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.log.DataUsageApi
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * DataUsageModule: the client and the Retrofit API of DataUsageApi. Its client leaves out the
 * data-usage interceptor, which stands on this module's repository.
 */
class DataUsageModule
internal constructor(
    private val networkSettings: NetworkSettings,
    private val sharedModule: SharedModule
) {

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(sharedModule.provideBodyInterceptor())
            .addNetworkInterceptor(sharedModule.provideHeaderInterceptor())
            .addInterceptor(HeaderMapInterceptor(sharedModule.locationHeaderMap))
            .connectTimeout(networkSettings.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(networkSettings.readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(networkSettings.writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    val dataUsageApi: DataUsageApi by lazy {
        sharedModule.retrofitBuilder
            .client(okHttpClient)
            .build()
            .create(DataUsageApi::class.java)
    }
}
