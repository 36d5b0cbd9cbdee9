/*
 * Adds a second, optional API to BaseValleLinModule, aimed at the legacy base URL. It reuses the
 * parent's retrofitBuilder and okHttpClient.
 */
package io.vallelin.networkmodule.modules.base

import android.content.Context

import com.google.gson.Gson

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.data.OkHttpTimeouts
import io.vallelin.networkmodule.modules.SharedModule

abstract class BaseLegacyValleLinModule<out API>(
    context: Context,
    sharedModule: SharedModule,
    networkSettings: NetworkSettings = sharedModule.networkSettings,
    addGzipRequestInterceptor: Boolean = true,
    additionalHeaders: Map<String, String>,
    okHttpTimeouts: OkHttpTimeouts = networkSettings.networkModuleTimeouts(),
    gson: Gson? = null
) : BaseValleLinModule<API>(
    context,
    sharedModule,
    additionalHeaders,
    addGzipRequestInterceptor = addGzipRequestInterceptor,
    okHttpTimeouts = okHttpTimeouts,
    gson = gson
) {

    /**
     * This is non-null only when legacy fallback is enabled and the main base URL domain is not
     * legacy already. If the domain is already legacy or fallback is off, it stays null.
     */
    val legacyApi: API? =
        if (!networkSettings.baseUrlDomainIsLegacy(context) && networkSettings.legacyFallbackEnabled) {

            retrofitBuilder
                .baseUrl(networkSettings.provideRetrofitLegacyBaseUrl(context))
                .createApi(okHttpClient)
        } else null
}
