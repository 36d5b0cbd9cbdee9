package io.vallelin.bluetoothscanning.ble

/**
 * Raised when a BLE scan is requested while bluetooth is off.
 */
class BleNotEnabled : Throwable("Bluetooth is not enabled")
