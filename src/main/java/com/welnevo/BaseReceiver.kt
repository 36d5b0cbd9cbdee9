package com.welnevo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A receiver of the SDK: the SDK is initialized before the intent is handled. */
abstract class BaseReceiver : BroadcastReceiver() {
    val sdkComponents: SdkVoyager
        get() = SdkVoyager

    override fun onReceive(context: Context, intent: Intent) {
        SdkVoyager.initialize(context.applicationContext)
        onReceiveIntent(context, intent)
    }

    abstract fun onReceiveIntent(context: Context, intent: Intent)
}
