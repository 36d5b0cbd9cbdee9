/*
 * Builds the Retrofit proxy for the exception API from a context and the remote configuration.
 * Reading exceptionApi first triggers the lazy Retrofit builder and the OkHttp client. Each is
 * built once and then reused, so the test-visible properties return the same instances the API
 * uses.
 */
package io.vallelin.xlog.dependency

import android.content.Context
import android.support.annotation.RestrictTo
import android.support.annotation.VisibleForTesting
import io.vallelin.xlog.R
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.utils.OkHttpClientHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The NetworkModule is responsible for creating and managing all network related issues.
 *
 * In this case it creates & manages all the logging network related issues of the lib.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class ExceptionNetworkModule(
        private val context: Context,
        private val remoteConfig: RemoteConfig) {


    /**
     * Built on first access. Later reads return the same proxy.
     */
    val exceptionApi: ExceptionApi by lazy {

        exceptionRetrofitBuilder
                .client(exceptionOkHttpClient)
                .build()
                .create(ExceptionApi::class.java)
    }

    @VisibleForTesting
    val exceptionOkHttpClient: OkHttpClient by lazy {

        // Both interceptors are made from the context. The gzip interceptor and the exception API
        // key come from the remote config settings.
        OkHttpClientHelper.buildOkHttpClient(provideHeaderInterceptor(context),
                provideBodyInterceptor(context), remoteConfig,
                listOf(remoteConfig.configSettings.gzipInterceptor), apiKey = remoteConfig.configSettings.exceptionApiKey)
    }


    @VisibleForTesting
    val exceptionRetrofitBuilder: Retrofit.Builder by lazy {

        // The base URL is the base_url string resource formatted with the remote config
        // environment. No client is set here, so exceptionApi attaches one.
        Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url, remoteConfig.environment))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
    }
}
