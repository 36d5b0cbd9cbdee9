package com.talvato.android.quinoa.lib.components.wifi;

import com.talvato.android.quinoa.lib.components.ICompareConfigSections;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Compares two config sections to see if they have changed in the ways that matter for WifiContinuousEventBuilder
 */
public class WifiConfigSectionComparator implements ICompareConfigSections {

    public WifiConfigSectionComparator() {
    }

    /**
     * Checks the old and new values of the strict and frequency config items, returns true if they have changed.
     */
    @Override
    public boolean haveConfigValuesChanged(ConfigProvider configProvider, ConfigSection currentSection, ConfigSection newSection) {
        // Both sides default to false, so a missing key matches an explicit false.
        boolean currentStrict = configProvider.getConfigSectionValue(currentSection, "strict", false);
        boolean newStrict = configProvider.getConfigSectionValue(newSection, "strict", false);

        if (newStrict != currentStrict) {
            return true;
        }

        // A missing interval defaults to 0, so a section without the key differs from any set
        // interval.
        long currentFrequency = configProvider.getConfigSectionValue(currentSection, "heartbeatIntervalMs", 0L);
        long newFrequency = configProvider.getConfigSectionValue(newSection, "heartbeatIntervalMs", 0L);
        if (newFrequency != currentFrequency) {
            return true;
        }

        // Any other config key may change without this reporting a change.
        return false;
    }
}
