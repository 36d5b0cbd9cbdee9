/*
 * Builds the client for the Wireless Registry API, on its own base URL rather than the staged one
 * in SharedModule. Both the OkHttpClient and the Retrofit builder are lazy, and nothing is built
 * until wirelessRegistryApi is first read. Unlike SharedModule.buildClient, it adds no header map
 * and sets no timeouts, so OkHttp's defaults apply.
 */
package io.vallelin.networkmodule.modules

import android.content.Context
import com.google.gson.GsonBuilder
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.R
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * WirelessRegistryModule module.
 */
class WirelessRegistryModule
internal constructor(
    private val context: Context,
    private val networkSettings: NetworkSettings,
    private val dataUsageInterceptor: DataUsageInterceptor,
    private val sharedModule: SharedModule

) {


    /* ************************************************************************
     * Variables
     * ************************************************************************
     */


    /**
     * A Generic OKHttpClient instance
     */
    private val wirelessOkHttpClient: OkHttpClient by lazy {
        // Application interceptors run in the order added, so the body logger sees each request
        // before gzip and data usage do. The header logger is a network interceptor and runs after
        // all of them.
        val builder = OkHttpClient.Builder()
            .addInterceptor(sharedModule.provideBodyInterceptor())
            .addNetworkInterceptor(sharedModule.provideHeaderInterceptor())
            .addInterceptor(sharedModule.gzipInterceptor)
            .addInterceptor(dataUsageInterceptor)

        // Host interceptors are added last, so they run after the data usage interceptor on each
        // request.
        networkSettings.interceptors.forEach {
            builder.addInterceptor(it)
        }
        return@lazy builder.build()
    }


    /**
     * Returns an instance of retrofit.Builder with converter factory set to handle correct serialization/deserialization
     */
    private val wirelessRegistryRetrofitBuilder: Retrofit.Builder by lazy {
        // This Gson writes NaN and Infinity instead of throwing, and leaves characters such as <
        // and = unescaped.
        val gson = GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .disableHtmlEscaping()
            .create()

        return@lazy Retrofit.Builder()
            .baseUrl(context.getString(R.string.x_nm_wr_url))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create(gson))
    }


    /**
     * Used to access the Wireless Registry API
     */
    val wirelessRegistryApi: WirelessRegistryApi by lazy {
        wirelessRegistryRetrofitBuilder
            .client(wirelessOkHttpClient)
            .build()
            .create(WirelessRegistryApi::class.java)
    }
}
