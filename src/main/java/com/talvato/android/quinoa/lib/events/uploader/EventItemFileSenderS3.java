/*
 * Uploads one event file to an S3 bucket as a multipart form POST, as the single-file step behind
 * ISendEventItemFiles. sendFile reads the whole file into memory, then asks S3Helper for the
 * object key, date, expiry, policy, signature and credential. It posts the form to the helper's
 * host through the shared OkHttp client, timed by Firebase Performance. Any failure, whether
 * thrown or shown by the status code, ends in false, so callers such as a retry wrapper can try
 * again.
 */
package com.talvato.android.quinoa.lib.events.uploader;

import android.support.annotation.VisibleForTesting;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helper for sending files to an S3 bucket
 */
public class EventItemFileSenderS3 implements ISendEventItemFiles {

    static final String CONTENT_TYPE = "application/octet-stream";
    private static final String AMZ_DATE_PATTERN = "yyyyMMdd'T'HHmmss'Z'";
    private static final String POLICY_EXPIRATION_HOURS = "6";
    private static final String TOKEN_EXPIRATION_SECONDS = "86400";
    private static final String PERMISSION = "private";

    private static final Tracer TRACER = new Tracer("EventItemFileSenderS3");

    private S3Helper s3Helper;
    private FileUtil fileUtil;

    public EventItemFileSenderS3(S3Helper s3Helper, FileUtil fileUtil) {
        this.s3Helper = s3Helper;
        this.fileUtil = fileUtil;
    }

    @Override
    public boolean sendFile(File file) {
        try {
            TRACER.trace("Uploading file at path: " + file.getAbsolutePath());
            OkHttpClient httpClient = OkHttpSingleton.getInstance().getOkHttpClient();

            // Upload file if everything is set up fine
            byte[] bytesFromFile = fileUtil.toByteArray(file);
            RequestBody fileBody = RequestBody.create(MediaType.parse(CONTENT_TYPE), bytesFromFile);

            // The object key is built from its own UTC calendar, separate from the local-time
            // calendar used below for signing.
            String filePath = s3Helper.computePath(Calendar.getInstance(TimeZone.getTimeZone("UTC")), file.getName());

            // This one calendar instance feeds the date, expiry, policy, signature and credential,
            // so all the signed fields describe the same moment.
            Calendar calendar = Calendar.getInstance();
            String amzDate = s3Helper.getDate(calendar, AMZ_DATE_PATTERN);
            String expirationDate = s3Helper.addHoursToJavaUtilDate(calendar, POLICY_EXPIRATION_HOURS);
            String policyInBase64 = s3Helper.getPolicy(calendar, amzDate, TOKEN_EXPIRATION_SECONDS, PERMISSION, expirationDate);
            byte[] amzSignature = s3Helper.getAmzSignatureKey(calendar, policyInBase64);

            // The file part is added last because S3 form uploads ignore fields that come after
            // the file; the acl and expires values must match what was put into the signed policy.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("x-amz-algorithm", s3Helper.getHmac())
                    .addFormDataPart("x-amz-credential", s3Helper.getCredential(calendar))
                    .addFormDataPart("x-amz-date", amzDate)
                    .addFormDataPart("x-amz-expires", TOKEN_EXPIRATION_SECONDS)
                    .addFormDataPart("x-amz-signature", s3Helper.bytesToHex(amzSignature))
                    .addFormDataPart("acl", PERMISSION)
                    .addFormDataPart("key", filePath)
                    .addFormDataPart("policy", policyInBase64)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();

            TRACER.trace("Uploading file to url: " + s3Helper.getUrl(filePath));
            Request request = new Request.Builder()
                    .url(s3Helper.getHost())
                    .post(requestBody)
                    .build();

            okhttp3.Call httpCall = httpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(httpCall);
            // Only the status code is used, so the body is closed at once to release the
            // connection back to the shared client's pool.
            response.body().close();

            // isSuccessful is true only for 200 to 299, so redirects and errors both fall through
            // to the warning and return false.
            if (response.isSuccessful()) {
                TRACER.trace("File upload successful");
                return true;
            }

            TRACER.traceWarning("File upload failed with HTTP code " + response.code());

        } catch (Exception e) {
            // Exceptions from reading the file, building the form or the network call are handed
            // to the handler and never propagate to the caller.
            getHttpExceptionHandler().handle(TRACER, e);
        }

        return false;
    }

    @VisibleForTesting(otherwise= VisibleForTesting.PRIVATE)
    S3Helper getS3Helper() {
        return s3Helper;
    }

    @VisibleForTesting(otherwise= VisibleForTesting.PRIVATE)
    HttpExceptionHandler getHttpExceptionHandler() {
        // A new handler is made on each call, and this package-visible method can be overridden in
        // tests.
        return new HttpExceptionHandler();
    }
}
