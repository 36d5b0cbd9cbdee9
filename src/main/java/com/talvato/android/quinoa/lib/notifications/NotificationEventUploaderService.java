/*
 * Uploads one stored notification event as a GCM network task, then removes it from local storage
 * once it no longer needs uploading. The task's extras carry the notification id, action id and
 * timestamp, which become query parameters of a GET request to the configured endpoint. Upload
 * happens only for users in the United States or for data-collection verification events; any
 * other event is removed as if uploaded. The returned result code tells GcmNetworkManager whether
 * the task succeeded.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.QuinoaSettingsManager;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NotificationEventUploaderService extends BaseGcmTaskService {

    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    public static final String EXTRA_EVENT_ACTION_ID = "extra_event_action_id";
    public static final String EXTRA_EVENT_TIMESTAMP = "extra_event_timestamp";

    /**
     * Set at the start of runTask. getUserId, getAppId and getNotificationEventsManager read it,
     * so they depend on runTask having run first.
     */
    private QuinoaContext quinoaContext;

    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
        // This is to disable initializeTask for NotificationEventUploaderService.
    }

    @Override
    public int runTask(TaskParams taskParams) {
        quinoaContext = getQuinoaContext();
        // Starts as true, so an event skipped for region reasons counts as success and is removed
        // without being sent.
        boolean isSuccessful = true;

        Bundle bundle = taskParams.getExtras();
        boolean dataCollectionVerificationEvent =
                bundle != null && bundle.getBoolean("data_collection_verification_extra", false);

        QuinoaNotificationEvent notificationEvent = getNotificationEventFromBundle(bundle);
        if (getUserDataManager(getQuinoaContext()).getIsInUnitedStates() || dataCollectionVerificationEvent) {
            Response response = executeRequest(notificationEvent);
            // A null response, which comes from a caught exception, or a non-2xx code marks the
            // task failed. The event then stays stored, so the next events check schedules it
            // again.
            isSuccessful = (response != null && response.isSuccessful());
        } else {
            tracer.trace("Not uploading events because of region restriction");
        }

        if (isSuccessful) {
            getNotificationEventsManager().removeNotificationEvent(notificationEvent);
        }

        return isSuccessful ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_FAILURE;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    Response executeRequest(QuinoaNotificationEvent notificationEvent) {
        HttpUrl url = buildUrl(notificationEvent);

        tracer.trace("Uploading notification event to url " + url);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        try {
            OkHttpClient client = getOkHttpClient();
            // The call runs synchronously through Firebase Performance's OkHttp wrapper. Any
            // exception from building the client or executing the call goes to the handler and
            // becomes a null result.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            tracer.trace("HTTP Code is " + response.code());
            tracer.trace("Body " + response.body().string());
            return response;
        } catch (Exception e) {
            getHttpExceptionHandler().handle(tracer, e);
            return null;
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    HttpUrl buildUrl(QuinoaNotificationEvent notificationEvent) {
        // Example: an event with timestamp 1000, action id 1 and notification id "n1" yields the
        // base URL plus ?p=2&ts=1000&act=1&nid=n1.
        HttpUrl.Builder builder = HttpUrl.parse(getBaseUrl()).newBuilder();
        builder.addQueryParameter("p", "2");
        builder.addQueryParameter("ts", String.valueOf(notificationEvent.getEventTimestamp()));
        builder.addQueryParameter("act", String.valueOf(notificationEvent.getActionId()));
        builder.addQueryParameter("nid", notificationEvent.getNotificationId());
        return builder.build();
    }

    private QuinoaNotificationEvent getNotificationEventFromBundle(Bundle bundle) {
        // Missing keys give null for the id and 0 for the action id and timestamp, which are
        // Bundle's defaults.
        String notificationId = bundle.getString(EXTRA_NOTIFICATION_ID);
        int eventActionId = bundle.getInt(EXTRA_EVENT_ACTION_ID);
        long eventTimestamp = bundle.getLong(EXTRA_EVENT_TIMESTAMP);

        return new QuinoaNotificationEvent(notificationId, eventActionId, eventTimestamp);
    }

    @VisibleForTesting
    String getUserId() {
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        return userDataManager.getUserId();
    }

    @VisibleForTesting
    String getAppId() {
        return quinoaContext.getAppId();
    }

    @VisibleForTesting
    String getBaseUrl() {
        return QuinoaSettingsManager.getInstance().getNotificationEventUploadEndpoint();
    }

    @VisibleForTesting
    OkHttpClient getOkHttpClient() {
        // Derives a per-call client from the shared singleton's client and adds a
        // QueryParamsInterceptor for this context and user id. The singleton's own client is left
        // unchanged by newBuilder.
        return OkHttpSingleton.getInstance().getOkHttpClient().newBuilder().addInterceptor(
                new QueryParamsInterceptor(getQuinoaContext(), getUserId())).build();
    }

    @VisibleForTesting
    QuinoaNotificationEventsManager getNotificationEventsManager() {
        return new QuinoaNotificationEventsManager(quinoaContext);
    }

    @VisibleForTesting
    HttpExceptionHandler getHttpExceptionHandler() {
        return new HttpExceptionHandler();
    }
}
