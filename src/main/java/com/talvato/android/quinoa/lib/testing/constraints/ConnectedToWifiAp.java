package com.talvato.android.quinoa.lib.testing.constraints;

import com.talvato.android.quinoa.lib.DeviceServices;

public class ConnectedToWifiAp implements TestingConstraint {

    private final DeviceServices deviceServices;

    public ConnectedToWifiAp(DeviceServices deviceServices) {
        this.deviceServices = deviceServices;
    }

    @Override
    public boolean isSatisfied() {
        return deviceServices.isWifiConnected();
    }

    @Override
    public String getErrorMessage() {
        return "The device is not connected to a Wi-Fi network.";
    }
}
