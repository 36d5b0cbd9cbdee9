/*
 * Adds the user, app, app version, Android API level, device model and SDK version as query
 * parameters to each request passing through an OkHttp client, then lets the chain continue with
 * the rewritten URL. Every value is captured once in the constructor, so a different user id needs
 * a new interceptor.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.os.Build;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Add common app details to requests.
 */
public class QueryParamsInterceptor implements Interceptor {

    private static final Tracer TRACER = new Tracer("QueryParamsInterceptor");

    private String appId;
    private String userId;
    private int versionCode;
    private int androidVersion;
    private String deviceModel;
    private String sdkVersionName;

    public QueryParamsInterceptor(QuinoaContext quinoaContext, String userId) {
        this.appId = quinoaContext.getAppId();
        this.userId = userId;
        this.versionCode = quinoaContext.getAppVersionCode();
        this.androidVersion = Build.VERSION.SDK_INT;
        this.deviceModel = Build.MODEL;
        this.sdkVersionName = "4.1.0";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addQueryParameter appends, so a parameter of the same name already in the URL is kept
        // and both are sent.
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("user_id", userId)
                .addQueryParameter("app_id", appId)
                .addQueryParameter("v", String.valueOf(versionCode))
                .addQueryParameter("a", String.valueOf(androidVersion))
                .addQueryParameter("m", deviceModel)
                .addQueryParameter("sdkv", sdkVersionName)
                .build();
        TRACER.trace("Executing request: " + url);

        // The request is rebuilt from the original, so its method, headers and body carry over and
        // only the URL changes.
        return chain.proceed(
                chain.request().newBuilder().
                url(url).
                build());
    }
}
