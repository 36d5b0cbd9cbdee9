package com.talvato.android.quinoa.lib.playservices;

import com.talvato.android.quinoa.lib.playservices.location.FusedLocationClientHandler;
import com.talvato.android.quinoa.lib.playservices.location.ILocationClientHandler;

/** Hands out the SDK's Play Services clients. */
public class SenseGoogleApiFactory {

    public ILocationClientHandler getLocationClientHandler() {
        return new FusedLocationClientHandler();
    }
}
