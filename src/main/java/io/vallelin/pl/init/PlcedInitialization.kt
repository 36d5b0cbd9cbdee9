/*
 * Reads the plced section of the main config, fetched afresh on each call, and registers the user
 * with PlacedAgent only when the SDK is enabled, an Android key is present and no user is
 * registered yet.
 */
package io.vallelin.pl.init

import android.content.Context
import android.util.Log

import com.placed.client.android.persistent.PlacedAgent

import kotlin.jvm.JvmStatic

object PlcedInitialization {

    @JvmStatic
    fun initialize(context: Context) {
        provideMainConfig(context)
                .sdks.plced
                .apply {
                    if (isEnabled()) {
                        // Branches are tried in order: a null or empty Android key only logs a
                        // warning, so registration is skipped, and an already registered user gets
                        // no action.
                        when {
                            apiKey.android.isNullOrEmpty() -> Log.w("Plced",
                                    "apiKey was null or empty")
                            !PlacedAgent.isUserRegistered(context) -> {
                                PlacedAgent.registerUser(context, apiKey.android)
                            }
                        }
                    }
                }
    }

    @JvmStatic
    fun deactivate(context: Context) {
        provideMainConfig(context)
                .apply {
                    if (android.isNotLocal && sdks.plced.isNotEnabled()) {

                        PlacedAgent.isUserRegistered(context)
                    }
                }

    }
}
