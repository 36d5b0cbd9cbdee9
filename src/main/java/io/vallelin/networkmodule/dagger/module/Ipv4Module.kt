/*
 * Builds the Ipv4Api from an @Ipv4-qualified Retrofit builder and OkHttpClient. The qualifier
 * keeps them apart from AppModule's unqualified Retrofit.Builder. The base URL and the three
 * timeouts all come from the main config's android section, read when each binding is created. The
 * builder and client are unscoped, but the Api is a singleton, so they are combined only once.
 */
package io.vallelin.networkmodule.dagger.module

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.vallelin.networkmodule.dagger.annotation.Body
import io.vallelin.networkmodule.dagger.annotation.Header
import io.vallelin.networkmodule.dagger.annotation.Ipv4
import io.vallelin.networkmodule.network.DataUsageInterceptor
import io.vallelin.networkmodule.network.ipv4.Ipv4Api
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Dagger ipv4 module.
 */
@Module
class Ipv4Module {

    @Provides
    @Ipv4
    fun provideIpv4RetrofitBuilder(mainConfigProvider: MainConfigProvider, gson: Gson): Retrofit.Builder {
        val android = mainConfigProvider.getMainConfig().android
        // Uses the shared lenient Gson from AppModule, not a default converter.
        return Retrofit.Builder()
                .baseUrl(android.ipv4Url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
    }

    @Provides
    @Ipv4
    fun provideIpv4OkHttpClient(@Header headerLoggingInterceptor: HttpLoggingInterceptor, @Body bodyLoggingInterceptor: HttpLoggingInterceptor,
                                dataUsageInterceptor: DataUsageInterceptor,
                                mainConfigProvider: MainConfigProvider): OkHttpClient {
        val android = mainConfigProvider.getMainConfig().android
        // Application interceptors run in the order they are added, so body logging wraps the data
        // usage interceptor; the header logger is a network interceptor and sees headers as sent
        // on the wire.
        return OkHttpClient.Builder()
                .addInterceptor(bodyLoggingInterceptor)
                .addNetworkInterceptor(headerLoggingInterceptor)
                .addInterceptor(dataUsageInterceptor)
                .connectTimeout(android.ipv4ConnectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(android.ipv4ReadTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(android.ipv4WriteTimeout.toLong(), TimeUnit.SECONDS)
                .build()
    }

    @Provides
    @Singleton
    fun provideIpv4Api(@Ipv4 retrofitBuilder: Retrofit.Builder, @Ipv4 okHttpClient: OkHttpClient): Ipv4Api {
        // client() sets the client on the @Ipv4 builder before build, so the Api uses the config
        // timeouts.
        return retrofitBuilder
                .client(okHttpClient)
                .build()
                .create(Ipv4Api::class.java)
    }
}
