package com.raltatia.sdk.current.common.utils;

/**
 * Gives the TelephonyUtils that suits the device.
 */
public interface TelephonyUtilsFactory {
}
