package io.vallelin.locs.contextprovider

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for the SDK parts that are started without one (workers,
 * receivers, entities). initIfNeeded must run first (AndroidValleLin's entry points call it).
 */
@SuppressLint("StaticFieldLeak")
object ContextProvider {

    @Volatile
    private var context: Context? = null

    @JvmStatic
    val applicationContext: Context
        get() = context ?: throw IllegalStateException("ContextProvider is not initialized. Call ContextProvider.initIfNeeded(context).")

    @JvmStatic
    @Synchronized
    fun initIfNeeded(context: Context) {
        if (this.context == null) {
            this.context = context.applicationContext ?: context
        }
    }
}
