package com.welnevo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyDisplayInfo

/** What the SDK's telephony listener last heard. */
class TelephonyListenerContext {
    @Volatile var serviceState: ServiceState? = null
    @Volatile var signalStrength: SignalStrength? = null
    @Volatile var displayInfo: TelephonyDisplayInfo? = null
}

abstract class BaseTelephonyListener(val listenerContext: TelephonyListenerContext) {
    abstract fun startListening()
    abstract fun stopListening()
}

/** Display info changes need the phone state permission. */
class ConnectionChecker(private val context: Context) {
    fun isEnabled(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    fun isAvailable(): Boolean =
        context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}

class SdkConfig(val displayInfoEnabled: Boolean)
