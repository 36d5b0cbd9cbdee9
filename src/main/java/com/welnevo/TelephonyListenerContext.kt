package com.welnevo

import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyDisplayInfo

/** What the SDK's telephony listener last heard. */
class TelephonyListenerContext {
    @Volatile var serviceState: ServiceState? = null
    @Volatile var signalStrength: SignalStrength? = null
    @Volatile var displayInfo: TelephonyDisplayInfo? = null
}
