package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.components.ICompareConfigSections;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * This is to determine whether the battery component configuration has changed and
 * can be used by either the eventCallback or continuous source.
 */
public class BatteryInfoConfigSectionComparator implements ICompareConfigSections {

    /** {@inheritDoc} */
    @Override
    public boolean haveConfigValuesChanged(ConfigProvider configProvider,
                                           ConfigSection oldSection,
                                           ConfigSection newSection) {
        // A missing key reads as 0 in both sections, so adding or removing the key registers as a
        // change unless its value is 0.
        long oldHeartbeatIntervalMs = configProvider.getConfigSectionValue(oldSection, "heartbeatIntervalMs", 0L);
        long newHeartbeatIntervalMs = configProvider.getConfigSectionValue(newSection, "heartbeatIntervalMs", 0L);

        // Only heartbeatIntervalMs is compared; changes to any other key are not detected.
        return newHeartbeatIntervalMs != oldHeartbeatIntervalMs;
    }
}
