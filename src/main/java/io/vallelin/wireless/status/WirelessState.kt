package io.vallelin.wireless.status

/**
 * The state of a scanned Wi-Fi network or Bluetooth device relative to this device.
 */
enum class WirelessState {
    DISCOVERED,
    CONNECTED,
    CONNECTED_AUDIO,
    DISCONNECTED,
    PAIRED
}
