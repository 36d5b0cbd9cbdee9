package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.battery.BatteryInfoConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.wifi.WifiConfigSectionComparator;

/** The comparator for the config values of each continuous component, null where it has none. */
public class ConfigSectionComparatorBuilder {

    @Nullable
    public ICompareConfigSections build(ContinuousComponentTypes type) {
        switch (type) {
            case BATTERY_INFO:
                return new BatteryInfoConfigSectionComparator();
            case WIFI:
                return new WifiConfigSectionComparator();
            default:
                return null;
        }
    }
}
