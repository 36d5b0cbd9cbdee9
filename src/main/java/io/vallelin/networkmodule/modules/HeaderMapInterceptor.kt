package io.vallelin.networkmodule.modules

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the given headers (e.g. [SharedModule.locationHeaderMap]) to every request.
 */
class HeaderMapInterceptor(private val headers: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
