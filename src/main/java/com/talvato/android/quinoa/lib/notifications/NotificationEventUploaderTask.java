/*
 * Uploads stored notification events to a configured endpoint with one HTTP GET per event, and
 * deletes an event from the events manager only when its request succeeds.
 * uploadNotificationEvents reads all events and calls executeRequest for each one. executeRequest
 * builds the URL with buildUrl, which takes the base from the settings manager and adds query
 * parameters, then runs the request through the injected client with Firebase Performance tracing.
 * A failed request is passed to the HttpExceptionHandler and returns null, so the event stays
 * stored.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.support.annotation.VisibleForTesting;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.QuinoaSettingsManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;
import com.talvato.android.quinoa.lib.users.UserDataManager;

import java.util.Collection;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NotificationEventUploaderTask {

    private static final Tracer TRACER = new Tracer(NotificationEventUploaderTask.class.getSimpleName());
    /**
     * Public keys under which an event's action id, timestamp and notification id are passed as
     * extras, matching the three fields of QuinoaNotificationEvent.
     */
    public static final String EXTRA_EVENT_ACTION_ID = "extra_event_action_id";
    public static final String EXTRA_EVENT_TIMESTAMP = "extra_event_timestamp";
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";

    private final QuinoaContext quinoaContext;
    private final UserDataManager userDataManager;
    private final QuinoaNotificationEventsManager notificationEventsManager;
    private final HttpExceptionHandler httpExceptionHandler;
    private final OkHttpClient okHttpClient;

    public NotificationEventUploaderTask(QuinoaContext quinoaContext, UserDataManager userDataManager,
                                         QuinoaNotificationEventsManager notificationEventsManager, HttpExceptionHandler httpExceptionHandler,
                                         OkHttpClient okHttpClient) {
        this.quinoaContext = quinoaContext;
        this.userDataManager = userDataManager;
        this.notificationEventsManager = notificationEventsManager;
        this.httpExceptionHandler = httpExceptionHandler;
        this.okHttpClient = okHttpClient;
    }

    /**
     * Builds a new client on every call from the shared singleton's builder, so it keeps the
     * singleton's settings and adds a QueryParamsInterceptor for the given context and user id;
     * nothing here caches the result.
     */
    static OkHttpClient getOkHttpClient(QuinoaContext quinoaContext, String userId) {
        return OkHttpSingleton.getInstance()
                .getOkHttpClient()
                .newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .build();
    }

    public void uploadNotificationEvents(boolean executeOnWifiOnly) {
        final Collection<QuinoaNotificationEvent> notificationEvents = notificationEventsManager.getAllNotificationEvents();

        // Requests run one after another on the calling thread, because execute blocks. An event
        // whose request throws or gets a status outside 200-299 stays stored and is sent again on
        // a later run.
        for (final QuinoaNotificationEvent notificationEvent : notificationEvents) {
            final Response response =  executeRequest(notificationEvent);
            boolean success = response != null && response.isSuccessful();
            if (success) {
                notificationEventsManager.removeNotificationEvent(notificationEvent);
            }
        }
    }

    @VisibleForTesting
    Response executeRequest(QuinoaNotificationEvent notificationEvent) {
        // buildUrl runs outside the try, so an exception from it, such as one from an unparsable
        // endpoint, leaves executeRequest and stops the loop over the remaining events.
        final HttpUrl url = buildUrl(notificationEvent);

        TRACER.trace("Uploading notification event to url " + url);
        try {
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            final Call call = okHttpClient.newCall(request);
            final Response response = FirebasePerfOkHttpClient.execute(call);

            TRACER.trace("HTTP Code is " + response.code());
            // The body is read to the end here for the trace; the loop above uses only the status
            // of the returned response.
            TRACER.trace("Body " + response.body().string());
            return response;
        } catch (Exception e) {
            // Any failure, from the network or elsewhere, is handed to the handler and turned into
            // null, which the caller counts as not uploaded.
            httpExceptionHandler.handle(TRACER, e);
            return null;
        }
    }

    @VisibleForTesting
    HttpUrl buildUrl(QuinoaNotificationEvent notificationEvent) {
        final HttpUrl.Builder builder = HttpUrl.parse(getBaseUrl()).newBuilder();

        // Parameters are appended to the base URL in this order and encoded by HttpUrl; an event
        // ("n1", 3, 1500) adds p=2&ts=1500&act=3&nid=n1.
        builder.addQueryParameter("p", "2");
        builder.addQueryParameter("ts", String.valueOf(notificationEvent.getEventTimestamp()));
        builder.addQueryParameter("act", String.valueOf(notificationEvent.getActionId()));
        builder.addQueryParameter("nid", notificationEvent.getNotificationId());

        return builder.build();
    }

    @VisibleForTesting
    String getUserId() {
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
}
