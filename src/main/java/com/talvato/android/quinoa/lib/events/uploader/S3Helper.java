package com.talvato.android.quinoa.lib.events.uploader;

import android.util.Base64;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the fields of a signed S3 browser upload (POST policy, AWS signature version 4) for the
 * bucket that the config's EVENT_UPLOAD section names: url, bucket, region, access key, secret key
 * and the path prefix of the uploaded files.
 */
public class S3Helper {

    private static final String HMAC = "AWS4-HMAC-SHA256";
    private static final String SERVICE = "s3";

    private final String host;
    private final String bucket;
    private final String region;
    private final String accessKeyId;
    private final String secretKey;
    private final String pathPrefix;

    public S3Helper(String host, String bucket, String region, String accessKeyId, String secretKey, String pathPrefix) {
        this.host = host;
        this.bucket = bucket;
        this.region = region;
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.pathPrefix = pathPrefix;
    }

    public static S3Helper fromConfig(ConfigProvider configProvider, String userId) {
        return new S3Helper(
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "url", ""),
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "bucket", ""),
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "region", ""),
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "accessKeyId", ""),
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "secretKey", ""),
                configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "pathPrefix", "events") + "/" + userId);
    }

    public String getHost() {
        return host;
    }

    public String getHmac() {
        return HMAC;
    }

    public String getUrl(String filePath) {
        return (host.endsWith("/") ? host : host + "/") + filePath;
    }

    /** prefix/yyyy/MM/dd/HH/fileName, the hour in UTC. */
    public String computePath(Calendar utcCalendar, String fileName) {
        return pathPrefix + "/" + format(utcCalendar, "yyyy/MM/dd/HH") + "/" + fileName;
    }

    public String getDate(Calendar calendar, String pattern) {
        return format(calendar, pattern);
    }

    public String addHoursToJavaUtilDate(Calendar calendar, String hours) {
        Calendar expiration = (Calendar) calendar.clone();
        expiration.add(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
        return format(expiration, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    public String getCredential(Calendar calendar) {
        return accessKeyId + "/" + format(calendar, "yyyyMMdd") + "/" + region + "/" + SERVICE + "/aws4_request";
    }

    public String getPolicy(Calendar calendar, String amzDate, String expiresSeconds, String acl, String expirationDate)
            throws JSONException {
        JSONArray conditions = new JSONArray()
                .put(new JSONObject().put("bucket", bucket))
                .put(new JSONArray().put("starts-with").put("$key").put(pathPrefix))
                .put(new JSONObject().put("acl", acl))
                .put(new JSONObject().put("x-amz-algorithm", HMAC))
                .put(new JSONObject().put("x-amz-credential", getCredential(calendar)))
                .put(new JSONObject().put("x-amz-date", amzDate))
                .put(new JSONObject().put("x-amz-expires", expiresSeconds));
        JSONObject policy = new JSONObject().put("expiration", expirationDate).put("conditions", conditions);
        return Base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The policy signed with the day's signing key. */
    public byte[] getAmzSignatureKey(Calendar calendar, String policyInBase64) throws Exception {
        byte[] key = hmacSha256(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), format(calendar, "yyyyMMdd"));
        key = hmacSha256(key, region);
        key = hmacSha256(key, SERVICE);
        key = hmacSha256(key, "aws4_request");
        return hmacSha256(key, policyInBase64);
    }

    public String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static byte[] hmacSha256(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }
}
