package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;

/**
 * Whether a continuous component's config changed: by its own comparator where it has one, else by
 * comparing the two sections whole.
 */
public class ContinuousConfigSectionComparator {

    private final ConfigSectionComparatorBuilder configSectionComparatorBuilder;

    public ContinuousConfigSectionComparator(ConfigSectionComparatorBuilder configSectionComparatorBuilder) {
        this.configSectionComparatorBuilder = configSectionComparatorBuilder;
    }

    public boolean haveConfigValuesChanged(ContinuousComponentTypes type, ConfigProvider configProvider,
                                           ContinuousConfigSection oldSection, ContinuousConfigSection newSection) {
        ICompareConfigSections comparator = configSectionComparatorBuilder.build(type);
        if (comparator != null) {
            return comparator.haveConfigValuesChanged(configProvider, oldSection, newSection);
        }
        return oldSection == null ? newSection != null : !oldSection.equals(newSection);
    }
}
