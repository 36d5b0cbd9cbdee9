package io.vallelin.locs.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.vallelin.locs.initialize.AndroidValleLinImpl

/**
 * Base of the SDK's manifest receivers: makes sure the SDK's context and entities exist (the
 * broadcast may start a fresh process) before doOnReceive.
 */
abstract class BaseBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { AndroidValleLinImpl.initContextProviderIfNeeded(it.applicationContext) }
        doOnReceive(context, intent)
    }

    abstract fun doOnReceive(context: Context?, intent: Intent?)
}
