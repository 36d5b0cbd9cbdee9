package com.welnevo.sdk.data.telephony

import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyDisplayInfo

/** Hands each change to the listener's context on its executor. */
class PhoneStateListenerImpl(private val listener: TelephonyPhoneStateListener) : PhoneStateListener() {

    override fun onServiceStateChanged(serviceState: ServiceState?) {
        with(listener) { { listenerContext.serviceState = serviceState }.executeSafely() }
    }

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        with(listener) { { listenerContext.signalStrength = signalStrength }.executeSafely() }
    }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        with(listener) { { listenerContext.displayInfo = telephonyDisplayInfo }.executeSafely() }
    }
}
