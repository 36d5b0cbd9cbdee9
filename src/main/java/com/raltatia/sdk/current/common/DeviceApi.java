package com.raltatia.sdk.current.common;

/**
 * The device's Android API, shared by the SDK's telephony code.
 */
public class DeviceApi {
    private static final DeviceApi INSTANCE = new DeviceApi();

    public static DeviceApi getInstance() {
        return INSTANCE;
    }
}
