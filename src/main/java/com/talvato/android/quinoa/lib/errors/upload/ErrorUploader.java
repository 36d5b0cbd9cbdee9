/*
 * Uploads stored errors one at a time. Each ErrorEvent is wrapped in an ErrorPayload with device
 * context, serialized to JSON and posted to the configured URL through a client derived from the
 * shared OkHttp instance. Calls are synchronous. A failure for one error goes to the HTTP
 * exception handler, and the loop continues with the next error; nothing is retried.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorContextField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorNotifierField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorRequestField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorServerField;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ErrorUploader {

    private static final Tracer TRACER = new Tracer("ErrorUploader");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final QuinoaContext quinoaContext;
    private final String url;
    private final String userId;
    private final int gmsVersion;// Google Play Services Version

    public ErrorUploader(QuinoaContext quinoaContext, String url, String userId, int gmsVersion) {
        this.quinoaContext = quinoaContext;
        this.url = url;
        this.userId = userId;
        this.gmsVersion = gmsVersion;
    }


    public void sendErrors(ErrorEvent[] errorEvents) {
        // Events are sent in array order with one blocking request each; an empty array sends
        // nothing.
        for (ErrorEvent errorEvent : errorEvents) {
            ErrorPayload payload = createPayload(errorEvent);
            sendError(payload);
        }
    }

    private void sendError(ErrorPayload payload) {
        try {
            OkHttpClient client = getOkHttpClient();

            String jsonPostBody = GlobalGson.INSTANCE.toJson(payload);

            RequestBody requestBody = RequestBody.create(JSON, jsonPostBody);

            Request newRequest = new Request.Builder()
                    .url(url)
                    .header("X-API-Key", "YOUR_API_KEY")
                    .header("Content-Type", "application/json; charset=utf-8")
                    .header("Accept", "application/json")
                    .post(requestBody)
                    .build();

            // execute runs the call through Firebase Performance's OkHttp wrapper and blocks the
            // calling thread until the response arrives.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(newRequest));

            TRACER.trace("HTTP Code is " + response.code());
            // Reading the body as a string consumes it. A non-2xx status is only traced and is not
            // treated as a failure.
            TRACER.trace("Body " + response.body().string());


        } catch (Exception ex) {
            getHttpExceptionHandler().handle(TRACER, ex);
        }
    }

    private ErrorPayload createPayload(ErrorEvent errorEvent) {
        // Device model and SDK level are read when the payload is built, while the user id and
        // Play services version come from the constructor.
        ErrorContextField contextField = new ErrorContextField(userId, 1, Build.MODEL, gmsVersion, Build.VERSION.SDK_INT);
        ErrorRequestField requestField = new ErrorRequestField(contextField);
        return new ErrorPayload(errorEvent, ErrorNotifierField.STANDARD, requestField, new ErrorServerField());
    }

    @VisibleForTesting
    OkHttpClient getOkHttpClient() {
        // newBuilder shares the singleton's connection pool and settings, so the added interceptor
        // affects only this derived client. A new client is built on every send.
        return OkHttpSingleton.getInstance().getOkHttpClient()
                .newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .build();
    }

    @VisibleForTesting
    HttpExceptionHandler getHttpExceptionHandler() {
        return new HttpExceptionHandler();
    }

}
