package io.vallelin.bluetoothscanning.ble

/**
 * Raised when the device (or its API level) cannot scan for BLE.
 */
class BleNotSupported : Throwable("BLE is not supported on this device")
