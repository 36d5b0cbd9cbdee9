package io.vallelin.xlog.utils

import io.vallelin.xlog.config.RemoteConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientHelper {

    /**
     * The body logger runs first and the header logger as a network interceptor, then the given
     * interceptors and the configured ones; each request carries the API key and x-data-enc: true.
     * Timeouts come from the config's timeoutSettings where set.
     */
    fun buildOkHttpClient(headerLoggingInterceptor: HttpLoggingInterceptor,
                          bodyLoggingInterceptor: HttpLoggingInterceptor,
                          remoteConfig: RemoteConfig,
                          interceptors: List<Interceptor> = emptyList(),
                          apiKey: String): OkHttpClient {
        val configSettings = remoteConfig.configSettings
        val builder = OkHttpClient.Builder()
                .addInterceptor(bodyLoggingInterceptor)
                .addNetworkInterceptor(headerLoggingInterceptor)
        (interceptors + configSettings.interceptors).forEach { builder.addInterceptor(it) }
        builder.addInterceptor(Interceptor {
            it.proceed(it.request().newBuilder()
                    .addHeader("x-api-key", apiKey)
                    .addHeader("x-data-enc", true.toString())
                    .build())
        })
        configSettings.timeoutSettings?.let { timeouts ->
            timeouts.readTimeout?.let { builder.readTimeout(it, timeouts.timeUnit) }
            timeouts.writeTimeout?.let { builder.writeTimeout(it, timeouts.timeUnit) }
            timeouts.connectTimeout?.let { builder.connectTimeout(it, timeouts.timeUnit) }
        }
        return builder.retryOnConnectionFailure(configSettings.retryEnabled).build()
    }
}
