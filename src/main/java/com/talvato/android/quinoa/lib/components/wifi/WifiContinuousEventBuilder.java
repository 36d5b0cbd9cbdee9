/*
 * Builds the Wi-Fi producer through two entry points. One reads the strict flag and an interval
 * key directly from a ConfigSection. The other reads the strict flag and heartbeatIntervalMs
 * through a ConfigProvider, with defaults of false and 0. Both reject a non-positive interval in
 * strict mode and require the access-state and change-state permissions before wrapping the
 * producer in a FixedIntervalComponentTrigger. In non-strict mode both need only the access-state
 * permission and return the bare producer. The package-visible factory methods supply the
 * collaborators, so tests can override them.
 */
package com.talvato.android.quinoa.lib.components.wifi;

import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;
import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ConfigurationInvalidException;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentTrigger;
import com.talvato.android.quinoa.lib.components.IBuildContinuousComponents;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IControlContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.UnableToBuildEventProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.visit.VisitDetectorConfigurator;

/**
 * Creates a wifi event producer.
 *
 * <p>In strict mode the producer is wrapped in a FixedIntervalComponentTrigger that triggers wifi
 * scans at a fixed interval. Otherwise the producer only listens for scan results.
 */
public class WifiContinuousEventBuilder implements IBuildSensorEventComponents, IBuildContinuousComponents {
    /**
     * A missing strict key counts as non-strict. Config problems raise RuntimeException, and
     * missing permissions raise UnableToBuildEventProducerException.
     */
    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configItem, AppContext appContext,
                                                       QuinoaContext quinoaContext) {
        // All three collaborators are created before any validation, so they are built even when
        // validation then throws.
        PermissionChecker permissionChecker = getPermissionChecker();
        DeviceServices deviceServices = getDeviceServices(quinoaContext);
        VisitDetectorConfigurator visitDetectorConfigurator = getVisitDetectorConfigurator(quinoaContext);

        Boolean strictLimitation = configItem.getBooleanValue("strict");
        // The null test guards the unboxing, so an absent strict value selects the non-strict
        // branch instead of throwing.
        if (strictLimitation != null && strictLimitation) {
            Long interval = configItem.getLongValue("interval");
            // The null check comes before the sign test so that a missing key gives this message
            // instead of an unboxing NullPointerException.
            if (interval == null) {
                throw new RuntimeException("intervalinterval is required for strict type");
            }
            if (interval <= 0) {
                throw new RuntimeException("interval must be greater than zero");
            }
            // Permissions are checked only after the interval is valid, so a config error is
            // reported before a permission error.
            if (!permissionChecker.isAccessWifiStateGranted(quinoaContext.getContext())) {
                throw new UnableToBuildEventProducerException("Access Wifi State permission is required for strict type");
            }
            // Strict mode also needs the change-state permission, because the trigger path starts
            // scans.
            if (!permissionChecker.isChangeWifiStateGranted(quinoaContext.getContext())) {
                throw new UnableToBuildEventProducerException("Change Wifi State permission is required for strict type");
            }

            // The interval is handed to the trigger exactly as read from the key, with no unit
            // conversion.
            return new FixedIntervalComponentTrigger(quinoaContext,
                    new WifiContinuousEventProducer(quinoaContext, appContext, deviceServices, visitDetectorConfigurator),
                    interval);
        } else {

            // Without strict mode no scans are triggered here; the producer only listens for
            // scan result broadcasts.

            if (!permissionChecker.isAccessWifiStateGranted(quinoaContext.getContext())) {
                // Even passive listening needs the access-state permission, because reading scan
                // results requires it.
                throw new UnableToBuildEventProducerException("Access Wifi State permission is required for non strict type");
            }

            return new WifiContinuousEventProducer(quinoaContext, appContext, deviceServices, visitDetectorConfigurator);
        }
    }

    /**
     * The defaults mean that a section without strict builds the non-strict producer. A strict
     * section without heartbeatIntervalMs reads 0 and is rejected below.
     */
    @Override
    public IControlContinuousEventProducer build(QuinoaContext quinoaContext, AppContext appContext, ConfigProvider configProvider, ConfigSection configSection) {
        PermissionChecker permissionChecker = getPermissionChecker();
        DeviceServices deviceServices = getDeviceServices(quinoaContext);
        VisitDetectorConfigurator visitDetectorConfigurator = getVisitDetectorConfigurator(quinoaContext);

        boolean strict = configProvider.getConfigSectionValue(configSection, "strict", false);
        if (strict) {
            long heartbeatIntervalMs = configProvider.getConfigSectionValue(configSection, "heartbeatIntervalMs", 0L);
            // Example: strict true with heartbeatIntervalMs absent gives 0, which throws
            // ConfigurationInvalidException before any permission is checked.
            if (heartbeatIntervalMs <= 0) {
                throw new ConfigurationInvalidException("The value for config key heartbeatIntervalMs is <= 0");
            }
            if (!permissionChecker.isAccessWifiStateGranted(quinoaContext.getContext())) {
                throw new UnableToBuildEventProducerException("Access Wifi State permission is required for strict type");
            }
            if (!permissionChecker.isChangeWifiStateGranted(quinoaContext.getContext())) {
                throw new UnableToBuildEventProducerException("Change Wifi State permission is required for strict type");
            }
            // The interval is passed through unchanged, as in the other build method.
            return new FixedIntervalComponentTrigger(quinoaContext,
                    new WifiContinuousEventProducer(quinoaContext, appContext, deviceServices, visitDetectorConfigurator),
                    heartbeatIntervalMs);
        } else {
            if (!permissionChecker.isAccessWifiStateGranted(quinoaContext.getContext())) {
                throw new UnableToBuildEventProducerException("Access Wifi State permission is required for non strict type");
            }

            return new WifiContinuousEventProducer(quinoaContext, appContext, deviceServices, visitDetectorConfigurator);
        }
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        // A new checker is built on every call. Tests override this method to control the
        // permission results.
        return new PermissionChecker(new PermissionUtils(), false);
    }

    @VisibleForTesting
    DeviceServices getDeviceServices(QuinoaContext quinoaContext) {
        // Tests override this method to supply their own device services.
        return new DeviceServices(quinoaContext);
    }

    @VisibleForTesting
    VisitDetectorConfigurator getVisitDetectorConfigurator(QuinoaContext quinoaContext) {
        return new VisitDetectorConfigurator(quinoaContext, GlobalGson.INSTANCE);
    }
}
