/*
 * Writes general event data to a JSON event file through one shared process-wide instance. Each
 * log call checks that a context can be resolved, keeps only ERROR and FUSED_LOCATION events
 * unless debug logging is enabled in the visit-detector config section, then builds a new recorder
 * chain (directory, size-capped file, JSON writer, auto-closing wrapper) and records the event.
 * The logNoLoc overloads turn a class name, method name and extras into a string map for log, and
 * rolloverFile uses the same chain to roll the file over. Both contexts are resolved lazily and
 * retried while no application context exists.
 */
package com.talvato.android.quinoa.lib.events;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.ParentEventTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.EventItemFile;
import com.talvato.android.quinoa.lib.events.EventItemFileDirectory;
import com.talvato.android.quinoa.lib.events.EventItemFileManagerPersistent;
import com.talvato.android.quinoa.lib.events.EventItemFileTypes;
import com.talvato.android.quinoa.lib.events.EventItemIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemRecorder;
import com.talvato.android.quinoa.lib.events.EventItemRecorderAutoClosable;
import com.talvato.android.quinoa.lib.events.EventItemTypes;
import com.talvato.android.quinoa.lib.events.EventItemWriterJson;
import com.talvato.android.quinoa.lib.events.GenericEventData;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.VisitDetectorEventItemRecorder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.Sense360Internal;
import com.talvato.android.quinoa.lib.DeviceServices;

public class GeneralEventLogger {

    /**
     * Boolean key in the visit-detector general config section that lets every event type through,
     * not just errors and fused locations.
     */
    private static final String DEBUG_LOGGING_ENABLED = "debugLoggingEnabled";
    private static final String TAG = "GeneralEventLogger";

    /**
     * Built at class load. The no-arg constructor resolves the QuinoaContext, which is rebuilt only
     * while it has no context; after that it is kept for the life of the process.
     */
    public static final GeneralEventLogger INSTANCE = new GeneralEventLogger();

    /**
     * In KB; buildRecorder multiplies the configured value by 1024, so the default caps a file at
     * 1,024,000 bytes.
     */
    private static final int DEFAULT_MAX_GENERAL_FILE_SIZE_KB = 1000;

    /**
     * Application context, fetched lazily and cached once non-null.
     */
    private Context context;

    /**
     * Replaced whenever it is null or holds no context; see getQuinoaContext.
     */
    private QuinoaContext quinoaContext;

    public boolean log(BaseEventData eventData, boolean containsLocationData) {
        // Callers must pass false; a true flag throws rather than returning false, so data flagged
        // as holding location never reaches the file.
        if (containsLocationData) {
            throw new RuntimeException("Location data must be obfuscated to be logged");
        }

        // getQuinoaContext may rebuild the context here; if the application context is still
        // unavailable, the event only goes to logcat and false is returned.
        if (getQuinoaContext() == null || getQuinoaContext().getContext() == null) {
            Log.e(TAG, "No context available to log event: " + eventData.toString());
            return false;
        }

        // Error and fused-location events are always recorded; any other type needs debug logging
        // on, or it is dropped and false is returned.
        if (eventData.getEventType() == EventTypes.ERROR ||
                eventData.getEventType() == EventTypes.FUSED_LOCATION ||
                isDebugLoggingEnabled()) {
            // generate a recorder for current file
            VisitDetectorEventItemRecorder recorder = buildRecorder(quinoaContext);
            // The config id is read at log time, so each event carries the id current when it was
            // written.
            recorder.onEventOccured(new GeneralEventItemSource(quinoaContext, ConfigProvider.INSTANCE.getConfigId()), eventData);
            return true;
        }
        return false;
    }

    /**
     * Like the other overloads, this routes through the shared INSTANCE, whichever instance it is
     * called on, and stamps the event with the current time.
     */
    public boolean logNoLoc(EventTypes eventType, Class<?> clazz, String methodName) {
        Map<String, String> data = new HashMap<>();
        data.put("class", clazz.getSimpleName());
        data.put("method", methodName);
        return INSTANCE.log(new GenericEventData(new Date(), eventType, data), false);
    }

    public boolean logNoLoc(EventTypes eventType, Class<?> clazz, String methodName, String extraLogData) {
        Map<String, String> data = new HashMap<>();
        data.put("class", clazz.getSimpleName());
        data.put("method", methodName);
        // A null extraLogData is stored as a null value under msg.
        data.put("msg", extraLogData);
        return INSTANCE.log(new GenericEventData(new Date(), eventType, data), false);
    }

    public boolean logNoLoc(EventTypes eventType, Class<?> clazz, String methodName, Map<String, String> extraEventData) {
        Map<String, String> data = new HashMap<>();
        data.put("class", clazz.getSimpleName());
        data.put("method", methodName);
        // Extras are added last, so an extra named class or method replaces the generated one; for
        // example extras {method=retry} record method as retry.
        data.putAll(extraEventData);
        return INSTANCE.log(new GenericEventData(new Date(), eventType, data), false);
    }

    public void rolloverFile() {
        // Without a resolvable context nothing is rolled over and only a logcat error is written.
        if (getQuinoaContext() == null || getQuinoaContext().getContext() == null) {
            Log.e(TAG, "No context available to roll over file.");
            return;
        }

        // Built the same way as in log, so the rollover acts on the same file set that log writes
        // to.
        VisitDetectorEventItemRecorder recorder = buildRecorder(quinoaContext);
        recorder.rolloverFile(false);
    }

    @VisibleForTesting
    VisitDetectorEventItemRecorder buildRecorder(QuinoaContext quinoaContext) {
        EventItemFileDirectory directory = new EventItemFileDirectory(quinoaContext.getEventDirectory(EventItemTypes.REGULAR));
        // Worked example: a configured maxVisitDetectorFileSizeKb of 500 gives 512,000 bytes;
        // without the key, the default 1000 gives 1,024,000.
        int maxEventFileSize = ConfigProvider.INSTANCE.getGeneralConfigValue(
                GeneralConfigType.EVENT_UPLOAD,
                "maxVisitDetectorFileSizeKb",
                Integer.valueOf(DEFAULT_MAX_GENERAL_FILE_SIZE_KB)).intValue() * 1024;
        // Every recorder built here uses the same manager name, so successive calls are keyed
        // alike.
        EventItemFileManagerPersistent fileManager = new EventItemFileManagerPersistent(quinoaContext, "VisitDetector");
        EventItemFile file = new EventItemFile(directory,
                EventItemFileTypes.REGULAR,
                fileManager,
                maxEventFileSize,
                0);
        // The JSON writer takes timestamps, event ids and device details from its three helpers.
        EventItemRecorder recorder = new EventItemRecorder(
                file,
                new EventItemWriterJson(
                        new TimeHelper(),
                        new EventItemIdGenerator(),
                        new DeviceServices(quinoaContext)));
        // Built anew on every call; no recorder is kept between log or rollover calls.
        return new VisitDetectorEventItemRecorder(new EventItemRecorderAutoClosable(recorder));
    }

    private AppContext getAppContext() {
        SensorConfigSettings configSettings = loadConfig();
        int configId = -1;
        if (configSettings != null) {
            configId = configSettings.getConfigId();
        }

        return createAppContext(configId, getUserDataManager());
    }

    @VisibleForTesting
    AppContext createAppContext(int configId, UserDataManager userDataManager) {
        String userId = userDataManager.getUserId();
        AppContext.Builder builder = new AppContext.Builder(configId,
                quinoaContext.getAppId(),
                quinoaContext.getAppVersion(),
                userId,
                ParentEventTypes.CONTINUOUS).setThirdPartyUserId(userDataManager.getThirdPartyUserId());
        builder.setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled());
        return builder.build();
    }

    @Nullable
    @VisibleForTesting
    SensorConfigSettings loadConfig() {
        ConfigSettingsStatusResult configSettingsStatusResult = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
        return configSettingsStatusResult != null ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    boolean isDebugLoggingEnabled() {
        ConfigSettingsStatusResult settings = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
        if (settings != null && settings.getSensorConfigSettings() != null) {
            GeneralConfigSection section = settings.getSensorConfigSettings().getGeneralSections().get(GeneralConfigType.VISIT_DETECTOR.toString());
            if (section == null) {
                return false;
            }
            Boolean debugLoggingEnabled = section.getBooleanValue(DEBUG_LOGGING_ENABLED);
            return debugLoggingEnabled != null ? debugLoggingEnabled : false;
        }

        return false;
    }

    /**
     * While the application context is still null, each call asks again, so a later call can
     * succeed.
     */
    private Context getContext() {
        if (context == null) {
            context = Sense360Internal.getApplicationContext();
        }
        return context;
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext() {
        if (quinoaContext == null || quinoaContext.getContext() == null) {
            quinoaContext = new QuinoaContext(getContext());
        }
        return quinoaContext;
    }

    @VisibleForTesting
    GeneralEventLogger() {
        getQuinoaContext();
    }

    @VisibleForTesting
    GeneralEventLogger(Context context, QuinoaContext quinoaContext) {
        this.context = context;
        this.quinoaContext = quinoaContext;
    }

}
