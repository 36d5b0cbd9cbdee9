/*
 * Builds the network stack for the exception-logging service: an @Exception-qualified OkHttpClient
 * and Retrofit.Builder are combined into a singleton ExceptionApi. The client stacks body logging,
 * header logging, gzip and an interceptor that adds two headers, and both its retry flag and the
 * base URL come from RemoteConfig. The builder and client are not scoped themselves, so Dagger
 * makes a new one each time either is requested.
 */
package io.vallelin.xlog.di.module

import android.content.Context

import dagger.Module
import dagger.Provides

import io.vallelin.xlog.R
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.di.annotation.Body
import io.vallelin.xlog.di.annotation.Exception
import io.vallelin.xlog.di.annotation.Header
import io.vallelin.xlog.network.GzipRequestInterceptor
import io.vallelin.xlog.network.exception.ExceptionApi

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class ExceptionNetworkModule {

    @Provides
    @Singleton
    fun provideLogApi(@Exception okHttpClient: OkHttpClient,
                      @Exception retrofitBuilder: Retrofit.Builder): ExceptionApi =
            retrofitBuilder.client(okHttpClient).build().create(ExceptionApi::class.java)

    @Provides
    @Exception
    fun provideRetrofitBuilder(context: Context,
                               remoteConfig: RemoteConfig): Retrofit.Builder =
            Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url, remoteConfig.getEnvironment()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())

    @Provides
    @Exception
    fun provideOkhttpClient(@Header headerLoggingInterceptor: HttpLoggingInterceptor,
                            @Body bodyLoggingInterceptor: HttpLoggingInterceptor,
                            remoteConfig: RemoteConfig,
                            gzipRequestInterceptor: GzipRequestInterceptor): OkHttpClient =
            OkHttpClient.Builder()
                    .addInterceptor(bodyLoggingInterceptor)
                    .addNetworkInterceptor(headerLoggingInterceptor)
                    .addInterceptor(gzipRequestInterceptor)
                    .addInterceptor(Interceptor {
                        val request: Request = it.request()
                        val requestBuilder = request.newBuilder()
                        // XLogger's instance is looked up on every request, so the key sent is
                        // whatever it holds at send time.
                        requestBuilder.addHeader("x-api-key",
                                XLogger.getInstance().getExceptionApiKey())
                        requestBuilder.addHeader("x-data-enc", true.toString())

                        it.proceed(requestBuilder.build())
                    })
                    .retryOnConnectionFailure(remoteConfig.getConfigSettings().retryEnabled)
                    .build()
}
