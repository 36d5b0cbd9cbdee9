/*
 * Tags a ConfigSection's key-value map with a DataCollectionConfigType. The map is held by the
 * base class, and equality adds the section type to the base comparison.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DataCollectionConfigSection extends ConfigSection {

    @SerializedName("sectionType")
    private final DataCollectionConfigType sectionType;

    public DataCollectionConfigSection(DataCollectionConfigType sectionType, Map<String, Object> dataCollectionConfiguration) {
        super(dataCollectionConfiguration);
        this.sectionType = sectionType;
    }

    public DataCollectionConfigType getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance never equals a subclass instance, unlike
        // GeneralConfigSection's instanceof test.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DataCollectionConfigSection that = (DataCollectionConfigSection) o;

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
        return "DataCollectionConfigSection{" +
                "sectionType=" + sectionType +
                "} " + super.toString();
    }
}
