/*
 * Base class for modules that call the main service. It passes the settings' base URL and timeouts
 * to BaseModule and keeps the default Retrofit builder.
 */
package io.vallelin.networkmodule.modules.base

import android.content.Context

import com.google.gson.Gson

import io.vallelin.networkmodule.data.OkHttpTimeouts
import io.vallelin.networkmodule.modules.SharedModule

import retrofit2.Retrofit

abstract class BaseValleLinModule<out API>(
    context: Context,
    sharedModule: SharedModule,
    val additionalHeaders: Map<String, String>,
    addGzipRequestInterceptor: Boolean = true,
    okHttpTimeouts: OkHttpTimeouts = sharedModule.networkSettings.networkModuleTimeouts(),
    gson: Gson? = null
) : BaseModule<API>(
    sharedModule,
    sharedModule.networkSettings.provideRetrofitBuilderBaseUrl(context),
    okHttpTimeouts,
    addGzipRequestInterceptor,
    gson
) {

    override fun provideRetrofitBuilder(): Retrofit.Builder = defaultRetrofitBuilder

    /**
     * Map plus lets the right side win, so a key in both maps sends the additionalHeaders value.
     */
    override fun provideHeaderMap(): Map<String, String> = apiKeyHeaders + additionalHeaders

}
