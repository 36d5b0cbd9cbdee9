package com.raltatia.datacollection.configurations;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.utils.TelephonyUtilsFactoryImpl;

/**
 * Reads the ids from the default SIM's telephony manager; "" when there is none.
 */
public class NetworkConfigImpl implements NetworkConfig {

    @Override
    public String getNetworkId(Context context) {
        TelephonyManager manager = TelephonyUtilsFactoryImpl.getInstance().getTelephonyManager(context);
        String id = manager != null ? manager.getNetworkOperator() : null;
        return id != null ? id : "";
    }

    @Override
    public String getSimNetworkId(Context context) {
        TelephonyManager manager = TelephonyUtilsFactoryImpl.getInstance().getTelephonyManager(context);
        String id = manager != null ? manager.getSimOperator() : null;
        return id != null ? id : "";
    }
}
