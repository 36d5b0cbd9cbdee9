package io.vallelin.networkmodule

import io.vallelin.networkmodule.utils.GzipRequestInterceptor
import okhttp3.Interceptor

/**
 * Settings of the network library: the API key (used when the manifest has none), the stage of the
 * API's base URL, the preferences file, the timeouts and the extra interceptors of each client.
 */
data class NetworkSettings @JvmOverloads constructor(
    val apiKey: String = "",
    val stage: String = "prod",
    val sharedPrefsFilename: String = "io.vallelin.networkmodule",
    val sharedPrefsGaidKey: String = "gaid",
    val ipv4Url: String = "http://127.0.0.1:18080/vallelin/ipv4/",
    val interceptors: List<Interceptor> = emptyList(),
    val gzipInterceptor: Interceptor = GzipRequestInterceptor(),
    val connectTimeoutMillis: Long = 30_000L,
    val readTimeoutMillis: Long = 30_000L,
    val writeTimeoutMillis: Long = 30_000L,
    val daysRefreshEUCountries: Long = 7L
)
