/*
 * Lazily builds a Retrofit API for the IPv4 endpoint on its own OkHttp client. Reading ipv4Api
 * first builds the Retrofit builder and the client, which take URL, Gson, interceptors and
 * timeouts from NetworkSettings and SharedModule.
 */
package io.vallelin.networkmodule.modules

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.ipv4.Ipv4Api
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class Ipv4Module(
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule
) {

    val ipv4Api: Ipv4Api by lazy {
        ipv4RetrofitBuilder
            .client(ipv4OkHttpClient)
            .build()
            .create(Ipv4Api::class.java)
    }

    private val ipv4OkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(sharedModule.provideBodyInterceptor())
            .addNetworkInterceptor(sharedModule.provideHeaderInterceptor())
            .apply {
                // Application interceptors run in the order added: body interceptor, then the
                // caller's interceptors, then dataUsageInterceptor. The header interceptor is a
                // network interceptor, so it runs after all of them, nearest the wire.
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

    /**
     * The builder has no client yet; ipv4Api attaches ipv4OkHttpClient before build().
     */
    private val ipv4RetrofitBuilder: Retrofit.Builder by lazy {
        Retrofit.Builder()
            .baseUrl(networkSettings.ipv4Url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create(sharedModule.gson))
    }
}
