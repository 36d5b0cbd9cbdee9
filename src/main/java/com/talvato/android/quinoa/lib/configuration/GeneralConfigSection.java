/*
 * Tags a ConfigSection's key-value map with a GeneralConfigType, stored under the JSON key
 * mSectionType. The loader reads the VISIT_NA_CHECK section of this type through getIntegerValue
 * to set shutoff days.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GeneralConfigSection extends ConfigSection {

    @SerializedName("mSectionType")
    private final GeneralConfigType sectionType;

    public GeneralConfigSection(GeneralConfigType sectionType, Map<String, Object> generalConfiguration) {
        super(generalConfiguration);
        this.sectionType = sectionType;
    }

    public GeneralConfigType getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can be equal when the base content and section
        // type match.
        if (!(o instanceof GeneralConfigSection)) return false;
        if (!super.equals(o)) return false;

        GeneralConfigSection that = (GeneralConfigSection) o;

        return sectionType == that.sectionType;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the section type, and a null type contributes 0.
        int result = super.hashCode();
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GeneralConfigSection{" +
                "sectionType=" + sectionType +
                "} " + super.toString();
    }
}
