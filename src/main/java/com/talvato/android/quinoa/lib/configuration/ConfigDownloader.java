/*
 * Fetches the remote sensor configuration over HTTP and turns it into a ConfigUpdate. download
 * builds the URL from Wi-Fi state, debug mode and the request's testing feature, runs it through a
 * per-call OkHttp client carrying query-parameter and device-info interceptors, and hands the
 * response to parseResponse. onPostExecute then notifies the callbacks and broadcasts a force
 * start or stop to RestartReceiver. Each exception, from building the URL to a missing config
 * section, ends as a DOWNLOAD_FAILURE update rather than propagating.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.QuinoaSettingsManager;
import com.talvato.android.quinoa.lib.RestartReceiver;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Sense360;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.talvato.android.quinoa.lib.helpers.DeviceInfoParamsInterceptor;

public class ConfigDownloader {

    private static final Tracer TRACER = new Tracer("ConfigDownloader");
    private final QuinoaContext quinoaContext;
    private final QuinoaNotificationManager quinoaNotificationManager;
    private final SdkManager sdkManager;
    /**
     * When true, the downloader keeps only the SDK-active flag, skips notification and sensor
     * parsing, and does not notify callbacks.
     */
    private final boolean logDeviceInfoAndCheckSdkState;
    /**
     * Filled by copying the constructor's list and extended by addCallback, so later changes to
     * the caller's list are not seen here.
     */
    private final List<ConfigUpdateCallback> callbacks = new ArrayList<>(5);

    public ConfigDownloader(List<ConfigUpdateCallback> callbacks, QuinoaContext quinoaContext, QuinoaNotificationManager quinoaNotificationManager, SdkManager sdkManager, boolean logDeviceInfoAndCheckSdkState) {
        this.callbacks.addAll(callbacks);
        this.quinoaContext = quinoaContext;
        this.quinoaNotificationManager = quinoaNotificationManager;
        this.sdkManager = sdkManager;
        this.logDeviceInfoAndCheckSdkState = logDeviceInfoAndCheckSdkState;
    }

    public void addCallback(ConfigUpdateCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Only the first request is used; an empty array throws inside the try and comes back as
     * DOWNLOAD_FAILURE like any other error. URL and network errors go to HttpExceptionHandler,
     * while errors in reading or parsing a received response are handled inside parseResponse.
     */
    @VisibleForTesting
    ConfigUpdate download(ConfigDownloadRequest... params) {
        ConfigUpdate configUpdate;
        try {
            final HttpUrl httpUrl = buildUrl(params[0]);
            TRACER.trace("Getting configuration from url " + httpUrl);
            final Response response = FirebasePerfOkHttpClient.execute(getOkHttpClient(params[0].getUserId())
                    .newCall(new Request.Builder()
                            .url(httpUrl)
                            .get()
                            .build()));
            configUpdate = parseResponse(response);
        } catch (Exception e) {
            final HttpExceptionHandler httpExceptionHandler = getHttpExceptionHandler();
            httpExceptionHandler.handle(TRACER, e);
            configUpdate = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
        }
        return configUpdate;
    }

    @VisibleForTesting
    void onPostExecute(ConfigUpdate configUpdate) {
        // Callbacks receive both successes and failures, but only outside the device-info mode.
        if (callbacks != null && !logDeviceInfoAndCheckSdkState) {
            for (ConfigUpdateCallback callback : callbacks) {
                callback.statusChanged(configUpdate);
            }
        }

        // A broadcast needs a successful download with an explicit flag, so a response without
        // "is_sdk_active" sends none. This step runs in both modes, so the device-info check can
        // still start or stop the SDK.
        if (configUpdate.getStatus() == ConfigSettingsStatus.DOWNLOAD_SUCCESS && configUpdate.hasSdkActiveValue()) {
            TRACER.trace("Received isSdkActive = " + configUpdate.isSdkActive());
            Intent intent = quinoaContext.createIntent(RestartReceiver.class);
            if (configUpdate.isSdkActive()) {
                intent.setAction("com.talvato.android.quinoa.lib.intent.action.FORCE_START");
            } else {
                intent.setAction("com.talvato.android.quinoa.lib.intent.action.FORCE_STOP");
            }
            quinoaContext.sendBroadcast(intent);
        }
    }

    /**
     * Example: with Wi-Fi connected, debug mode on and testing feature 7, the base URL gains
     * w=true, debug=1 and test=7; with no Wi-Fi and no feature, only w=false is added.
     * HttpUrl.parse returns null for a malformed base URL, so newBuilder then throws and download
     * reports a failure.
     */
    @VisibleForTesting
    HttpUrl buildUrl(ConfigDownloadRequest params) {
        final DeviceServices deviceServices = new DeviceServices(quinoaContext);
        final String wifiConnected = Boolean.toString(deviceServices.isWifiConnected());

        final HttpUrl.Builder builder = HttpUrl.parse(getBaseUrl()).newBuilder();
        builder.addQueryParameter("w", wifiConnected);

        if (sdkManager.isInDebugMode()) {
            builder.addQueryParameter("debug", String.valueOf(1));
        }

        if (params.hasTestingFeature()) {
            builder.addQueryParameter("test", String.valueOf(params.getTestingFeatureId()));
        }
        return builder.build();
    }

    /**
     * Built fresh for each client from the current context, with a new SdkManager rather than the
     * injected one, so the opt-out flag is read when the client is made.
     */
    private DeviceInfoParamsInterceptor getDeviceInfoParamsInterceptor() {
        final DeviceServices deviceServices = new DeviceServices(quinoaContext);
        final SdkManager sdkManager = new SdkManager(quinoaContext);
        final boolean isOptedOut = Sense360.isUserOptedOut(quinoaContext.getContext());
        return new DeviceInfoParamsInterceptor(deviceServices, sdkManager, isOptedOut);
    }

    private ConfigUpdate parseResponse(Response response) {
        ConfigUpdate configUpdate;

        try {
            final String logDeviceInfoAndCheckSdkStatePrefix = (logDeviceInfoAndCheckSdkState ? "Log Device Info and Check SDK State " : "");
            TRACER.trace(logDeviceInfoAndCheckSdkStatePrefix + "HTTP Code is " + response.code());
            // The body is read before the status check so that error responses can be logged with
            // their content.
            final String body = response.body().string();

            if (response.isSuccessful()) {
                TRACER.trace("Received response: " + body);
                // An empty body makes Gson return null, so the dereference on the next line throws
                // into the catch below and the result is a failure.
                final ConfigDownloadResponse configDownloadResponse = GlobalGson.INSTANCE.fromJson(body, ConfigDownloadResponse.class);
                final Boolean isSdkActive = configDownloadResponse.getIsSdkActive();

                // Stored before any validation, so the flag is kept even if sensor conversion
                // below fails; a missing key passes null.
                sdkManager.setSdkActive(isSdkActive);

                if (logDeviceInfoAndCheckSdkState) {
                    // This mode produces neither sensor settings nor a notification.
                    final ConfigSettingsStatusResult configSettingsStatusResult = new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS, null, isSdkActive);
                    configUpdate = new ConfigUpdate(configSettingsStatusResult);
                } else {

                    //Validate the received notification
                    QuinoaNotification notification = configDownloadResponse.getNotification();
                    TRACER.trace("Received notification: " + notification);

                    if (notification != null) {
                        final QuinoaNotificationValidator notificationValidator = new QuinoaNotificationValidator();
                        // An invalid notification is dropped instead of failing the whole
                        // download.
                        if (!notificationValidator.isValid(notification)) {
                            notification = null;
                        }
                    }

                    // Throws ConfigDownloadException when a required section is missing, and the
                    // catch below turns that into DOWNLOAD_FAILURE.
                    final SensorConfigSettings sensorConfigSettings = convertToSensorConfigSettings(configDownloadResponse.getSensorConfigDownloadResponse());
                    final ConfigSettingsStatusResult configSettingsStatusResult = new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS, sensorConfigSettings, isSdkActive);
                    configUpdate = new ConfigUpdate(configSettingsStatusResult, notification);
                }
            } else {
                TRACER.traceWarning("Received bad response with status code " + response.code() + ": " + body);
                configUpdate = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
            }
        } catch (Exception e) {
            TRACER.traceError(e);
            configUpdate = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
        }

        return configUpdate;
    }

    /**
     * Needs a non-null response with an id, while the name may be null. The settings must hold
     * "COMPONENTS", "GENERAL" and "DATA_COLLECTION" maps: a missing one throws
     * ConfigDownloadException, and a null settings map or a non-map section throws a runtime
     * exception; parseResponse reports either as a failure. Sections are added only after all
     * three checks pass, so a partial config is never built.
     */
    protected SensorConfigSettings convertToSensorConfigSettings(SensorConfigDownloadResponse sensorConfigDownloadResponse) throws ConfigDownloadException {
        if (sensorConfigDownloadResponse == null) {
            throw new ConfigDownloadException("Sensor config cannot be null.");
        }

        final Integer configId = sensorConfigDownloadResponse.getId();
        final String name = sensorConfigDownloadResponse.getName();

        if (configId == null) {
            throw new ConfigDownloadException("Missing config id");
        }

        final Map<String, Object> componentSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("COMPONENTS");
        if (componentSettings == null) {
            throw new ConfigDownloadException("Missing component settings");
        }

        final Map<String, Object> generalSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("GENERAL");
        if (generalSettings == null) {
            throw new ConfigDownloadException("Missing general settings");
        }

        final Map<String, Object> dataCollectionSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("DATA_COLLECTION");
        if (dataCollectionSettings == null) {
            throw new ConfigDownloadException("Missing data collection settings");
        }

        final SensorConfigSettings sensorConfigSettings = new SensorConfigSettings(configId, name);
        addComponents(sensorConfigSettings, componentSettings);
        addGeneralConfigs(sensorConfigSettings, generalSettings);
        addDataCollectionConfigs(sensorConfigSettings, dataCollectionSettings);

        TRACER.trace("Converted response: " + sensorConfigSettings);
        return sensorConfigSettings;
    }

    /**
     * Unknown component names are logged and skipped so the rest are still added; each known value
     * must be a map or the cast throws.
     */
    @SuppressWarnings("unchecked")
    private void addComponents(final SensorConfigSettings sensorConfigSettings,
                               final Map<String, Object> componentSettings) {
        for (String key : componentSettings.keySet()) {
            final SensorComponentTypes componentType = SensorComponentTypes.getByName(key);
            if (componentType != null) {
                sensorConfigSettings.addSensorSection(componentType, (Map<String, Object>) componentSettings.get(key));
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing SensorComponentType for " + key));
            }
        }
    }

    /**
     * Same skip-and-log handling as addComponents, keyed by GeneralConfigType names.
     */
    @SuppressWarnings("unchecked")
    private void addGeneralConfigs(final SensorConfigSettings sensorConfigSettings, final Map<String, Object> generalSettings) {
        for (String key : generalSettings.keySet()) {
            final GeneralConfigType gnlConfigSectionType = GeneralConfigType.getByName(key);
            if (gnlConfigSectionType != null) {
                sensorConfigSettings.addGeneralSection(gnlConfigSectionType, (Map<String, Object>) generalSettings.get(key));
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing GeneralConfigType for " + key));
            }
        }
    }

    /**
     * Same skip-and-log handling, keyed by DataCollectionConfigType names.
     */
    @SuppressWarnings("unchecked")
    private void addDataCollectionConfigs(final SensorConfigSettings sensorConfigSettings, final Map<String, Object> dataCollectionSettings) {
        for (String key : dataCollectionSettings.keySet()) {
            final DataCollectionConfigType dataCollectionSectionType = DataCollectionConfigType.getByName(key);
            if (dataCollectionSectionType != null) {
                sensorConfigSettings.addDataCollectionSection(dataCollectionSectionType, (Map<String, Object>) dataCollectionSettings.get(key));
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing DataCollectionConfigType for " + key));
            }
        }
    }

    /**
     * newBuilder reuses the shared client's settings and adds these interceptors only to the copy,
     * so the user id is not added to the singleton. Interceptors run in the order added: query
     * parameters first, then device info.
     */
    @VisibleForTesting
    OkHttpClient getOkHttpClient(String userId) {
        return OkHttpSingleton.getInstance().getOkHttpClient()
                .newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .addInterceptor(getDeviceInfoParamsInterceptor())
                .build();
    }

    /**
     * Separate method so tests can substitute the handler.
     */
    @VisibleForTesting
    HttpExceptionHandler getHttpExceptionHandler() {
        return new HttpExceptionHandler();
    }

    /**
     * Read on every URL build, so a changed endpoint in QuinoaSettingsManager applies to the next
     * download.
     */
    @VisibleForTesting
    String getBaseUrl() {
        return QuinoaSettingsManager.getInstance().getConfigurationEndpoint();
    }

}
