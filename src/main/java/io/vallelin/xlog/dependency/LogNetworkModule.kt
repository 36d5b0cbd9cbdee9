/*
 * Builds the Retrofit API used to send logs. logApi takes the lazily built Retrofit builder,
 * attaches the lazily built OkHttp client and creates the LogApi proxy, so the first read of
 * logApi triggers both.
 */
package io.vallelin.xlog.dependency

import android.content.Context
import android.support.annotation.RestrictTo
import android.support.annotation.VisibleForTesting

import io.vallelin.xlog.R
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.network.log.LogApi
import io.vallelin.xlog.utils.OkHttpClientHelper

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@RestrictTo(RestrictTo.Scope.LIBRARY)
class LogNetworkModule(private val context: Context, private val remoteConfig: RemoteConfig) {

    @VisibleForTesting
    val logOkhttpClient: OkHttpClient by lazy {
        // The client gets header and body logging interceptors whose level follows the debug flag.
        // It also gets the log API key from remoteConfig as read when the client is first built.
        OkHttpClientHelper.buildOkHttpClient(
            provideHeaderInterceptor(context),
            provideBodyInterceptor(context),
            remoteConfig,
            apiKey = remoteConfig.logApiKey)
    }

    @VisibleForTesting
    val logRetrofitBuilder: Retrofit.Builder by lazy {
        Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_log_url, context.getString(R.string.vallelin_stage)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
    }

    val logApi: LogApi by lazy {
        logRetrofitBuilder
                .client(logOkhttpClient)
                .build()
                .create(LogApi::class.java)
    }
}
