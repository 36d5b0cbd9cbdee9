package com.talvato.android.quinoa.lib.components;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigSection;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A downloaded config: its id and name, the component sections (the continuous ones apart), and the
 * general and data-collection sections by type name.
 */
public class SensorConfigSettings {

    @SerializedName("mConfigId")
    private final int configId;
    @SerializedName("mName")
    private final String name;
    @SerializedName("mSensorSections")
    private final Map<String, ConfigSection> sensorSections = new HashMap<>();
    @SerializedName("mContinuousSections")
    private final List<ContinuousConfigSection> continuousSections = new ArrayList<>();
    @SerializedName("mGeneralSections")
    private final Map<String, GeneralConfigSection> generalSections = new HashMap<>();
    @SerializedName("mDataCollectionSections")
    private final Map<String, DataCollectionConfigSection> dataCollectionSections = new HashMap<>();

    public SensorConfigSettings(int configId, String name) {
        this.configId = configId;
        this.name = name;
    }

    public int getConfigId() {
        return configId;
    }

    public String getName() {
        return name;
    }

    public void addSensorSection(SensorComponentTypes type, Map<String, Object> settings) {
        ContinuousComponentTypes continuousType = ContinuousComponentTypes.getBySensorComponentType(type);
        if (continuousType != null) {
            continuousSections.add(new ContinuousConfigSection(continuousType, settings));
        } else {
            sensorSections.put(type.toString(), new ConfigSection(settings));
        }
    }

    public void addGeneralSection(GeneralConfigType type, Map<String, Object> settings) {
        generalSections.put(type.toString(), new GeneralConfigSection(type, settings));
    }

    public void addDataCollectionSection(DataCollectionConfigType type, Map<String, Object> settings) {
        dataCollectionSections.put(type.toString(), new DataCollectionConfigSection(type, settings));
    }

    public Map<String, ConfigSection> getSensorSections() {
        return sensorSections;
    }

    public List<ContinuousConfigSection> getContinuousSections() {
        return continuousSections;
    }

    public Map<String, GeneralConfigSection> getGeneralSections() {
        return generalSections;
    }

    public Map<String, DataCollectionConfigSection> getDataCollectionSections() {
        return dataCollectionSections;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SensorConfigSettings)) return false;
        SensorConfigSettings that = (SensorConfigSettings) o;
        return configId == that.configId && sensorSections.equals(that.sensorSections)
                && continuousSections.equals(that.continuousSections)
                && generalSections.equals(that.generalSections)
                && dataCollectionSections.equals(that.dataCollectionSections);
    }

    @Override
    public int hashCode() {
        int result = configId;
        result = 31 * result + continuousSections.hashCode();
        result = 31 * result + generalSections.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SensorConfigSettings{configId=" + configId + ", name='" + name + "', sensorSections=" + sensorSections
                + ", continuousSections=" + continuousSections + ", generalSections=" + generalSections
                + ", dataCollectionSections=" + dataCollectionSections + '}';
    }
}
