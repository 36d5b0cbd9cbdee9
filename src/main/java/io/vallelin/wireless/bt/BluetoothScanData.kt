/*
 * Represents one sighting of a Bluetooth device, with its class, connected profiles, signal
 * strength, state, time and an optional scan record as bytes or JSON. The rssi, state and time are
 * handed to AbstractScanData. Implementing BtStateAndProfileListener lets a helper attach state
 * and profiles to an existing instance. The BLE and classic checks defer to extension functions on
 * the device.
 */
package io.vallelin.wireless.bt

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.os.Build
import android.support.annotation.RequiresApi
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.vallelin.wireless.models.AbstractScanData
import io.vallelin.wireless.status.WirelessState
import io.vallelin.wireless.utils.isBle
import io.vallelin.wireless.utils.isBtClassic

/**
 * With no value given, rssi is -90 and time is the moment the object was built.
 */
class BluetoothScanData(
        @SerializedName("device")
        val device: BluetoothDevice,
        @SerializedName("connected_profiles")
        var connectedProfiles: List<Int>? = null,
        @SerializedName("bluetoothClass")
        var bluetoothClass: BluetoothClass? = null,
        @SerializedName("rssi")
        override var rssi: Int = -90,
        @SerializedName("state")
        override var state: WirelessState? = null,
        @SerializedName("time")
        override var time: Long? = System.currentTimeMillis(),
        @SerializedName("scanRecordByteArray")
        var scanRecordByteArray: ByteArray? = null,
        @SerializedName("scanRecordJsonObject")
        var scanRecordJsonObject: JsonObject? = null)
    : AbstractScanData(rssi, state, time), BtStateAndProfileListener {

    override fun addStateAndProfile(stateToAdd: WirelessState,
                                    profilesToAdd: List<Int>): BluetoothScanData {
        // The state is replaced. Profiles are appended without removing duplicates: [1] plus [1,
        // 2] gives [1, 1, 2], and a null list simply becomes profilesToAdd.
        state = stateToAdd
        connectedProfiles = connectedProfiles?.plus(profilesToAdd)
                ?: profilesToAdd

        // Returning the same instance lets callers use the result inline in an expression.
        return this
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun isBle() =
        device.isBle()

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun isBtClassic() =
        device.isBtClassic()
}
