/*
 * Pulls Bluetooth device data out of broadcast Intents and classifies devices by transport type.
 * extractBluetoothScanData builds a BluetoothScanData from the device, RSSI and class extras and
 * stamps it with the current wall-clock time. It returns null when the Intent carries no device.
 * The other extractors return null when their extra is absent.
 */
@file:JvmName("BluetoothUtilsKt")

package io.vallelin.wireless.utils

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.support.annotation.RequiresApi

import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.status.WirelessState

import kotlin.jvm.JvmOverloads

/**
 * DEVICE_TYPE_DUAL passes both this check and isBtClassic.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
internal fun BluetoothDevice.isBle(): Boolean =
        this.type == BluetoothDevice.DEVICE_TYPE_LE ||
                this.type == BluetoothDevice.DEVICE_TYPE_DUAL

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
internal fun BluetoothDevice.isBtClassic(): Boolean =
        this.type == BluetoothDevice.DEVICE_TYPE_CLASSIC ||
                this.type == BluetoothDevice.DEVICE_TYPE_DUAL

@JvmOverloads
internal fun Intent.extractBluetoothScanData(
        state: WirelessState,
        connectedProfiles: List<Int>? = null
): BluetoothScanData? =
        this.extractBluetoothDevice()?.let { device ->
            val rssi = this.extractBluetoothRssi() ?: (-90).toShort()
            // The class reported by the device is preferred, and the EXTRA_CLASS extra is the
            // fallback, so the result can still be null.
            val bluetoothClass = device.bluetoothClass?.let {
                it
            } ?: this.extractBluetoothClass()
            BluetoothScanData(device, connectedProfiles, bluetoothClass, rssi.toInt(), state, System.currentTimeMillis())
        }

internal fun Intent.extractBluetoothDevice(): BluetoothDevice? =
        getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice

internal fun Intent.extractBluetoothRssi(): Short? =
        if (this.hasExtra(BluetoothDevice.EXTRA_RSSI)) this.getShortExtra(BluetoothDevice.EXTRA_RSSI, -90)
        else null

internal fun Intent.extractBluetoothClass(): BluetoothClass? =
        if (this.hasExtra(BluetoothDevice.EXTRA_CLASS)) this.getParcelableExtra<BluetoothClass>(BluetoothDevice.EXTRA_CLASS)
        else null

internal fun Intent.extractBondState(): Int? =
        if (this.hasExtra(BluetoothDevice.EXTRA_BOND_STATE)) this.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 10)
        else null
