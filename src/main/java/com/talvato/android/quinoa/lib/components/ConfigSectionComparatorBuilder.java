package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;

/** The comparator for the config values of each continuous component, null where it has none. */
public class ConfigSectionComparatorBuilder {

    @Nullable
    public ICompareConfigSections build(ContinuousComponentTypes type) {
        return null;
    }
}
