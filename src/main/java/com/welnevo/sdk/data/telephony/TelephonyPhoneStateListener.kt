/*
 * Registers a lazily built phone state listener with the telephony manager and later unregisters
 * it. startListening picks an event mask from the device API checks and the SDK configuration,
 * always including service state and signal strengths, then passes that mask and the shared
 * listener to listen. stopListening passes the same listener with LISTEN_NONE. A null
 * telephonyManager makes both calls do nothing.
 */
package com.welnevo.sdk.data.telephony

import android.annotation.SuppressLint
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.welnevo.BaseTelephonyListener
import com.welnevo.ConnectionChecker
import com.welnevo.DeviceSdk
import com.welnevo.SdkConfig
import com.welnevo.TelephonyListenerContext
import java.util.concurrent.Executor

@SuppressLint("InlinedApi")
class TelephonyPhoneStateListener(
    val telephonyManager: TelephonyManager?,
    val deviceInfo: DeviceSdk,
    val connectionChecker: ConnectionChecker,
    listenerContext: TelephonyListenerContext,
    val sdkConfig: SdkConfig,
    val executor: Executor
) : BaseTelephonyListener(
    listenerContext
) {

    /**
     * Created on first access, so calling stopListening first builds the listener just to
     * unregister it; start and stop must use this one instance, because LISTEN_NONE unregisters
     * only the listener object passed with it.
     */
    val phoneStateListener: Lazy<PhoneStateListener> = lazy(PhoneStateListenerProvider())

    override fun startListening() {
        // Los cambios de display info solo se piden según la versión de Android y la configuración
        val flags = when {
            deviceInfo.isNewestApi() -> {
                // When displayInfoEnabled is true, isAvailable is not called at all; with both
                // false the mask is service state plus signal strengths only.
                if (sdkConfig.displayInfoEnabled || connectionChecker.isAvailable()) {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or
                    PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                } else {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                }
            }
            deviceInfo.isNewApi() -> {
                // Here the configuration flag is ignored, so display info depends only on
                // isAvailable.
                if (connectionChecker.isAvailable()) {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or
                    PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                } else {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                }
            }
            else -> {
                // For older devices, display info is requested only from R, where the flag exists.
                if (deviceInfo.sdkInt >= Build.VERSION_CODES.R) {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or
                    PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                } else {
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                }
            }
        }

        if (connectionChecker.isEnabled()) {
            connectionChecker.isAvailable()
        }

        telephonyManager?.listen(phoneStateListener.value, flags)
    }

    override fun stopListening() {
        telephonyManager?.listen(phoneStateListener.value, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * runCatching drops exceptions thrown by execute itself; exceptions from the block are caught
     * only if the executor runs it on the calling thread.
     */
    fun (() -> Unit).executeSafely() {
        runCatching {
            executor.execute {
                invoke()
            }
        }
    }

    /**
     * Passed to lazy, so one PhoneStateListenerImpl bound to this outer instance is built on first
     * use of phoneStateListener.
     */
    private inner class PhoneStateListenerProvider : () -> PhoneStateListener {
        override fun invoke(): PhoneStateListener {
            return PhoneStateListenerImpl(this@TelephonyPhoneStateListener)
        }
    }
}
