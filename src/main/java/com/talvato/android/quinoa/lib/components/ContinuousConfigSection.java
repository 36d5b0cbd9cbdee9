package com.talvato.android.quinoa.lib.components;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

import java.util.Map;

public class ContinuousConfigSection extends ConfigSection {

    @SerializedName("mSectionType")
    private final ContinuousComponentTypes sectionType;

    public ContinuousConfigSection(ContinuousComponentTypes sectionType, Map<String, Object> settings) {
        super(settings);
        this.sectionType = sectionType;
    }

    public ContinuousComponentTypes getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContinuousConfigSection && super.equals(o)
                && sectionType == ((ContinuousConfigSection) o).sectionType;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (sectionType != null ? sectionType.hashCode() : 0);
    }
}
