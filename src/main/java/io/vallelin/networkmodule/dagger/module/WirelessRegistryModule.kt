/*
 * Builds the WirelessRegistryApi from its own qualified Retrofit builder and OkHttpClient. Unlike
 * the ipv4 client, the base URL is a fixed string resource, and the Gson is created locally
 * instead of injected. The client adds a gzip interceptor and sets no timeouts, so OkHttp's
 * defaults apply. The Api binding is a singleton, so its builder and client are combined only
 * once.
 */
package io.vallelin.networkmodule.dagger.module

import android.content.Context
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import io.vallelin.networkmodule.R
import io.vallelin.networkmodule.dagger.annotation.Body
import io.vallelin.networkmodule.dagger.annotation.Header
import io.vallelin.networkmodule.dagger.annotation.WirelessRegistry
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryApi
import io.vallelin.networkmodule.utils.GzipRequestInterceptor
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Wireless registry dagger module.
 */
@Module
class WirelessRegistryModule {

    @Provides
    @WirelessRegistry
    fun provideWirelessRegistryRetrofitBuilder(context: Context): Retrofit.Builder {
        // disableHtmlEscaping keeps characters such as <, > and & literal in the JSON instead of
        // writing them as unicode escapes; this Gson is not lenient.
        val gson = GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .disableHtmlEscaping()
                .create()
        return Retrofit.Builder()
                .baseUrl(context.getString(R.string.x_nm_wr_url))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
    }

    @Provides
    @WirelessRegistry
    fun provideWirelessOkHttpClient(@Header headerLoggingInterceptor: HttpLoggingInterceptor,
                                    @Body bodyLoggingInterceptor: HttpLoggingInterceptor,
                                    dataUsageInterceptor: DataUsageInterceptor,
                                    gzipRequestInterceptor: GzipRequestInterceptor): OkHttpClient {

        // Order matters: body logging runs first, then the gzip interceptor, then data usage, so
        // data usage sees the request after the gzip interceptor has handled it; the header logger
        // runs last as a network interceptor.
        return OkHttpClient.Builder()
                .addInterceptor(bodyLoggingInterceptor)
                .addNetworkInterceptor(headerLoggingInterceptor)
                .addInterceptor(gzipRequestInterceptor)
                .addInterceptor(dataUsageInterceptor)
                .build()
    }

    @Provides
    @Singleton
    fun provideWirelessRegistryApi(@WirelessRegistry retrofitBuilder: Retrofit.Builder,
                                   @WirelessRegistry okHttpClient: OkHttpClient): WirelessRegistryApi {
        // The qualified client replaces any client on the builder, so the Api carries this
        // module's interceptor chain.
        return retrofitBuilder
                .client(okHttpClient)
                .build()
                .create(WirelessRegistryApi::class.java)
    }

}
