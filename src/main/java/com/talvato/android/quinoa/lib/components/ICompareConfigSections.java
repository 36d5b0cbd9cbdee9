package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public interface ICompareConfigSections {
    boolean haveConfigValuesChanged(ConfigProvider configProvider, ConfigSection oldSection, ConfigSection newSection);
}
