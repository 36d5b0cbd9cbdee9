/*
 * An OkHttp interceptor that appends device and SDK status query parameters to every outgoing
 * request URL, then passes the rewritten request down the chain. The Build values and the two stop
 * flags are captured once, when the interceptor is constructed. Connectivity, location and Play
 * services values are read from DeviceServices again on each request.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.os.Build;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to add parameters with device information to request URLs.
 */
public class DeviceInfoParamsInterceptor implements Interceptor {

    private static final Tracer TRACER = new Tracer("DeviceInfoParamsInterceptor");
    private DeviceServices deviceServices;
    private final int androidVersion;
    private final String deviceName;
    private final String deviceModel;
    private final boolean isSdkStopped;
    private final boolean isPermanentlyStopped;

    public DeviceInfoParamsInterceptor(DeviceServices deviceServices, SdkManager sdkManager, boolean isPermanentlyStopped) {
        this.deviceServices = deviceServices;
        androidVersion = Build.VERSION.SDK_INT;
        deviceName = Build.DEVICE;
        deviceModel = Build.MODEL;

        // Stop state is sampled only here and kept in a final field. A later start or stop of the
        // SDK is therefore not reflected in requests made through this instance.
        isSdkStopped = !sdkManager.isSdkStarted();
        this.isPermanentlyStopped = isPermanentlyStopped;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends rather than replaces. A URL that already carries one of these
        // names ends up with two values for it.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("wc", String.valueOf(deviceServices.isWifiConnected()))
                .addQueryParameter("gps", String.valueOf(deviceServices.isGpsEnabled()))
                .addQueryParameter("net", String.valueOf(deviceServices.isNetworkLocationProviderEnabled()))
                .addQueryParameter("asdk", String.valueOf(androidVersion))
                .addQueryParameter("dev", deviceName)
                .addQueryParameter("model", deviceModel)
                .addQueryParameter("gp", String.valueOf(deviceServices.getGooglePlayServicesVersion()))
                .addQueryParameter("loc", String.valueOf(deviceServices.isLocationServicesEnabled()))
                .addQueryParameter("stop", String.valueOf(isSdkStopped))
                .addQueryParameter("pstop", String.valueOf(isPermanentlyStopped))
                .build();

        TRACER.trace("Executing request: " + url);
        Request newRequest = request.newBuilder().url(url).build();
        return chain.proceed(newRequest);
    }
}
