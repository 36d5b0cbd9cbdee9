/*
 * Queries the default Bluetooth adapter for its on/off state and for per-profile connection state,
 * and reports which profiles the running API level supports. Each profile helper ends in
 * isProfileInState, which gives a three-valued answer. It returns false when Bluetooth is off or
 * no adapter exists, and null when the connection-state query throws. Otherwise it returns whether
 * the profile's state equals the requested one.
 */
package io.vallelin.utils.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.util.Log

import io.vallelin.utils.is18AndAbove
import io.vallelin.utils.is23AndAbove

object BluetoothUtils {

    /**
     * An RSSI in dBm, used as the fallback when an intent's RSSI extra cannot be read as a short.
     */
    const val DEFAULT_RSSI: Int = -90

    private const val TAG = "BluetoothUtils"

    fun isEnabled(): Boolean {
        // A device with no adapter counts as not enabled.
        return btAdapter()?.isEnabled ?: false
    }

    fun isNotEnabled(): Boolean {
        return !isEnabled()
    }

    fun btAdapter(): BluetoothAdapter? {
        return BluetoothAdapter.getDefaultAdapter()
    }

    fun isA2DPConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.A2DP)
    }

    fun isHeadsetConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.HEADSET)
    }

    fun isHealthConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.HEALTH)
    }

    fun isProfileConnected(profile: Int): Boolean? {
        return isProfileInState(profile, BluetoothProfile.STATE_CONNECTED)
    }

    fun isGattProfilesSupported(): Boolean {
        return is18AndAbove()
    }

    fun isSapProfileSupported(): Boolean {
        return is23AndAbove()
    }

    fun isProfileInState(profile: Int, state: Int): Boolean? {
        // Because a missing adapter also makes isNotEnabled true, this returns false rather than
        // null in that case.
        if (isNotEnabled()) {
            return false
        }

        var profileIsInState: Boolean? = null

        // Without an adapter the state is unknown, so null is returned
        val adapter = btAdapter()
        if (adapter != null) {
            try {
                // Any Throwable from the query is logged and leaves the result null.
                profileIsInState = adapter.getProfileConnectionState(profile) == state
            } catch (e: Throwable) {
                Log.w(TAG, "error = ${e.localizedMessage}")
            }
        }

        return profileIsInState
    }

    /**
     * Only HEADSET and A2DP count as audio; every other profile constant gives false.
     */
    fun isAudioProfile(profile: Int): Boolean {
        return when (profile) {
            BluetoothProfile.HEADSET,
            BluetoothProfile.A2DP -> true
            else -> false
        }
    }

}
