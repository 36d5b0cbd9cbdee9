package com.raltatia.datacollection.configurations;

import android.content.Context;

/**
 * Identifies the mobile network (mcc+mnc) that the config is asked for.
 */
public interface NetworkConfig {
    String getNetworkId(Context context);

    String getSimNetworkId(Context context);
}
