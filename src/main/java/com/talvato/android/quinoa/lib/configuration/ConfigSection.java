/*
 * Read-only view over a nested map of configuration values. Most typed getters cast the stored
 * object and return null, logging the error, when the key is absent or holds the wrong type, while
 * the Unwrapped variants throw instead. Nested maps and lists of maps are wrapped in new sections,
 * so deeper levels are read the same way.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigSection {

    private final static Tracer TRACER = new Tracer("ConfigSection");

    /**
     * Gson reads and writes this map under "mConfigSettings", so persisted config files use that
     * key.
     */
    @SerializedName("mConfigSettings")
    private final Map<String, Object> configSettings;

    public ConfigSection(Map<String, Object> settings) {
        this.configSettings = settings;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public List<ConfigSection> getConfigSections(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            final List<ConfigSection> sectionList = new ArrayList<>();
            try {
                List<Map<String, Object>> configList = (List<Map<String, Object>>) value;
                for (Map<String, Object> settings : configList) {
                    sectionList.add(new ConfigSection(settings));
                }
                return sectionList;
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    @Nullable
    public List<ConfigSection> getConfigSectionsUnwrapped(String key) {
        return unwrapOptional(key, getConfigSections(key));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ConfigSection getConfigSection(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            try {
                Map<String, Object> configList = (Map<String, Object>) configSettings.get(key);
                return new ConfigSection(configList);
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    @Nullable
    public Long getLongValue(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            try {
                return ((Double) value).longValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    @Nullable
    public Boolean getBooleanValue(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            try {
                return (Boolean) value;
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    /**
     * Expects this to be set all the time so will throw if not
     */
    public Boolean getBooleanValueUnwrapped(String key) {
        // Also throws when the value exists but is not a Boolean, because getBooleanValue returns
        // null in that case.
        return unwrapOptional(key, getBooleanValue(key));
    }

    @Nullable
    public Float getFloatValue(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            try {
                return ((Double) value).floatValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    @Nullable
    public Integer getIntegerValue(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            try {
                return ((Number) value).intValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }
        return null;
    }

    /**
     * Expects this to be set all the time so will throw if not
     */
    public String getStringValueUnwrapped(String key) {
        return unwrapOptional(key, getStringValue(key));
    }

    @Nullable
    public String getStringValue(String key) {
        final Object value = configSettings.get(key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    @Nullable
    public <T extends Enum<T>> T getEnumValueByName(Class<T> enumType, String key) {
        final String value = getStringValue(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return Enum.valueOf(enumType, value);
    }

    /**
     * A null from a getter covers both a missing key and a value of the wrong type, so both end up
     * as this exception.
     */
    private <T> T unwrapOptional(String key, T value) {
        if (null == value) {
            throw new RuntimeException("The key: '" + key + "' does not exist in the current config section");
        }

        return value;
    }

    public void printValues() {
        for (Map.Entry<String, Object> entry : configSettings.entrySet()) {
            TRACER.trace(entry.getKey() + ":" + entry.getValue());
        }
    }

    /**
     * Two sections are equal when their underlying maps are equal, so the comparison is by
     * content.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ConfigSection)) {
            return false;
        }

        ConfigSection that = (ConfigSection) o;

        return configSettings != null ? configSettings.equals(that.configSettings) : that.configSettings == null;
    }

    @Override
    public int hashCode() {
        return configSettings != null ? configSettings.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConfigSection{" +
                "configSettings=" + configSettings +
                '}';
    }
}
