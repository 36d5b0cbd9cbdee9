/*
 * Process-wide holder of the active sensor configuration, loaded lazily from the config file and
 * cached until refreshConfig clears and reloads it. Typed getters find a section by its enum name,
 * choose the value reader from the default's runtime type, and fall back to the default when the
 * settings, section or key is absent. Lookups, loading and refresh synchronize on INSTANCE, the
 * same monitor ConfigFileReader locks while reading the file.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360Internal;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

public class ConfigProvider {

    public static final ConfigProvider INSTANCE = new ConfigProvider();
    private static final Tracer TRACER = new Tracer("ConfigProvider");
    private QuinoaContext quinoaContext;
    private ConfigSettingsStatusResult configSettingsStatusResult;
    private ConfigFileReader configFileReader;

    private ConfigProvider() {
    }

    /**
     * Test constructor; it still synchronizes on the static INSTANCE, not on this object.
     */
    @VisibleForTesting
    ConfigProvider(QuinoaContext quinoaContext, ConfigFileReader configFileReader) {
        this.quinoaContext = quinoaContext;
        this.configFileReader = configFileReader;
    }

    /**
     * Returns -1 when no configuration has been loaded.
     */
    public int getConfigId() {
        synchronized (INSTANCE) {
            return getSensorConfigSettings() != null ? getSensorConfigSettings().getConfigId() : -1;
        }
    }

    public <T> T getGeneralConfigValue(@NonNull GeneralConfigType generalConfigType, @NonNull String key, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            return getGeneralConfigValue(getSensorConfigSettings(), generalConfigType, key, defaultValue);
        }
    }

    /**
     * Takes the settings as a parameter so callers can read from a config other than the cached
     * one.
     */
    public <T> T getGeneralConfigValue(SensorConfigSettings sensorConfigSettings, @NonNull GeneralConfigType generalConfigType, @NonNull String key, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            if (sensorConfigSettings == null || sensorConfigSettings.getGeneralSections() == null) {
                return defaultValue;
            }

            // Sections are keyed by the enum's toString.
            final GeneralConfigSection generalConfigSection = sensorConfigSettings.getGeneralSections().get(generalConfigType.toString());
            if (generalConfigSection != null) {
                return getConfigSectionValue(generalConfigSection, key, defaultValue);
            }
        }

        return defaultValue;
    }

    public <T> T getDataCollectionConfigValue(@NonNull DataCollectionConfigType dataCollectionConfigType, @NonNull String key, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            return getDataCollectionConfigValue(getSensorConfigSettings(), dataCollectionConfigType, key, defaultValue);
        }
    }

    public <T> T getDataCollectionConfigValue(SensorConfigSettings sensorConfigSettings, @NonNull DataCollectionConfigType dataCollectionConfigType, @NonNull String key, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            if (sensorConfigSettings == null || sensorConfigSettings.getDataCollectionSections() == null) {
                return defaultValue;
            }

            final DataCollectionConfigSection dataCollectionConfigSection = sensorConfigSettings.getDataCollectionSections().get(dataCollectionConfigType.toString());
            if (dataCollectionConfigSection != null) {
                return getConfigSectionValue(dataCollectionConfigSection, key, defaultValue);
            }
        }

        return defaultValue;
    }

    /**
     * Example: a default of 30 selects getIntegerValue; a missing key or a non-number value yields
     * null, so a warning is logged and 30 is returned.
     */
    public <T> T getConfigSectionValue(@NonNull ConfigSection configSection, @NonNull String key, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            final T value = getValueByType(configSection, key, defaultValue);

            if (value != null) {
                return value;
            }

            TRACER.traceWarning("Missing '" + key + "' value in config section");
            return defaultValue;
        }
    }

    private SensorConfigSettings getSensorConfigSettings() {
        final ConfigSettingsStatusResult configSettingsStatusResult = getConfigSettingsStatusResult();
        return configSettingsStatusResult != null ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    /**
     * A null load result is not cached, so each call tries the file again until a load succeeds.
     */
    public ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        synchronized (INSTANCE) {
            if (null == configSettingsStatusResult) {
                configSettingsStatusResult = getConfigFileReader().loadFromJson(ConfigSettingsLoader.getConfigFilePath(getQuinoaContext()));
            }
        }
        return configSettingsStatusResult;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValueByType(ConfigSection configSection, String key, T defaultValue) {
        if (defaultValue instanceof String) {
            return (T) configSection.getStringValue(key);
        } else if (defaultValue instanceof Boolean) {
            return (T) configSection.getBooleanValue(key);
        } else if (defaultValue instanceof Integer) {
            return (T) configSection.getIntegerValue(key);
        } else if (defaultValue instanceof Long) {
            return (T) configSection.getLongValue(key);
        }

        TRACER.traceError(new IllegalArgumentException("Unsupported type of " + defaultValue));
        return defaultValue;
    }

    /**
     * Falls back to the application context when the instance was built through the private
     * constructor.
     */
    private QuinoaContext getQuinoaContext() {
        if (quinoaContext == null) {
            quinoaContext = new QuinoaContext(Sense360Internal.getApplicationContext());
        }
        return quinoaContext;
    }

    private ConfigFileReader getConfigFileReader() {
        if (configFileReader == null) {
            configFileReader = new ConfigFileReader();
        }
        return configFileReader;
    }

    /**
     * Clearing and reloading under one lock stops other threads from starting their own reload in
     * between.
     */
    public void refreshConfig() {
        synchronized (INSTANCE) {
            configSettingsStatusResult = null;
            getConfigSettingsStatusResult();
        }
    }
}
