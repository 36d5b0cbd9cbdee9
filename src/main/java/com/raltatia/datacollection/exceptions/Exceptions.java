package com.raltatia.datacollection.exceptions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

/**
 * The client id and secret come from the host app's manifest meta-data
 * (com.raltatia.datacollection.CLIENT_ID / CLIENT_SECRET); without an id the SDK's client code is
 * used, without a secret an empty one.
 */
public class Exceptions implements ExceptionsInterface {
    private final ExceptionsProcessor processor;

    private Exceptions(ExceptionsProcessor processor) {
        this.processor = processor;
    }

    public static ExceptionsInterface create(ExceptionsProcessor processor) {
        return new Exceptions(processor);
    }

    @Override
    public String getClientId() {
        String id = metaData("com.raltatia.datacollection.CLIENT_ID");
        return id != null ? id : RaltaTiaNdcSdk.getSdkClientCode();
    }

    @Override
    public String getClientSecret() {
        String secret = metaData("com.raltatia.datacollection.CLIENT_SECRET");
        return secret != null ? secret : "";
    }

    @Override
    public String getExceptionStack() {
        return processor.getLastStack();
    }

    private static String metaData(String name) {
        Context context = RaltaTiaNdcSdk.appContext;
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
