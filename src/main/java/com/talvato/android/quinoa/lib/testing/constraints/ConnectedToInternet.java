package com.talvato.android.quinoa.lib.testing.constraints;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvato.android.quinoa.lib.QuinoaContext;

public class ConnectedToInternet implements TestingConstraint {

    private final QuinoaContext quinoaContext;

    public ConnectedToInternet(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    @Override
    public boolean isSatisfied() {
        ConnectivityManager connectivityManager = quinoaContext.getConnectivityManager();
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public String getErrorMessage() {
        return "The device is not connected to the internet.";
    }
}
