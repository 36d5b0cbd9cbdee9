package com.welnevo.sdk.domain

import android.content.Context
import com.welnevo.SdkVoyager

/**
 * The SDK's entry point for the host app: keeps the client key as the SDK secret and registers
 * the install in the background.
 */
object b_2 {
    @JvmStatic
    fun b(context: Context?, key: String) {
        val appContext = context?.applicationContext ?: return
        val voyager = SdkVoyager
        voyager.initialize(appContext)
        voyager.keyValueRepository().keyValueStore.putString("sdk_secret", key)
        voyager.executor().execute { SdkRegistrar.register(appContext, key) }
    }
}
