/*
 * Answers questions about the device's Bluetooth state through the default adapter: whether it is
 * enabled, and whether a profile is in a given connection state. All profile checks go through
 * isProfileInState, which returns false while Bluetooth is off and null when reading the state
 * throws.
 */
package io.vallelin.wireless.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.util.Log

internal object BluetoothUtils {

    @Suppress("MemberVisibilityCanBePrivate")
    private const val TAG = "BluetoothUtils"

    val isEnabled get() = btAdapter()?.isEnabled ?: false
    val isNotEnabled get() = !isEnabled
    fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    val isA2DPConnected get() = isProfileConnected(BluetoothProfile.A2DP)
    val isHeadsetConnected get() = isProfileConnected(BluetoothProfile.HEADSET)
    val isHealthConnected get() = isProfileConnected(BluetoothProfile.HEALTH)

    fun isProfileConnected(profile: Int): Boolean? = isProfileInState(profile, BluetoothProfile.STATE_CONNECTED)

    fun isGattProfilesSupported(): Boolean = AndroidApiUtils.is18AndAbove

    fun isSapProfileSupported(): Boolean = AndroidApiUtils.is23AndAbove

    /** Returns null when there is no adapter or the state could not be read. */
    fun isProfileInState(profile: Int, state: Int): Boolean? {
        if (isNotEnabled) return false

        var isProfileInState: Boolean? = null

        btAdapter()?.let {
            try {
                isProfileInState = it.getProfileConnectionState(profile) == state
            } catch (t: Throwable) {
                Log.w(TAG, "error = ${t.localizedMessage}")
            }
        }

        return isProfileInState
    }

    /**
     * Only A2DP and HEADSET count as audio profiles, so HEALTH and any other value give false.
     */
    fun isAudioProfile(profile: Int): Boolean = when (profile) {
        BluetoothProfile.A2DP, BluetoothProfile.HEADSET -> true
        else -> false
    }

}
