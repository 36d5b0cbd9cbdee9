/*
 * Reports at runtime whether optional third-party libraries are on the classpath: Gson, Okio,
 * OkHttp and the Play services location, GCM and Awareness modules. Each method evaluates a class
 * literal from one library; if that class cannot be resolved, the runtime throws
 * NoClassDefFoundError, which is caught and turned into false. The checks share no state, so they
 * can run in any order and be repeated.
 */
package com.talvato.android.quinoa.lib;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import okio.Okio;

/**
 * LibraryChecker checks 3rd party libraries to make sure they exist before being used
 */
public class LibraryChecker {

    public LibraryChecker() {
    }

    public boolean gsonExists() {
        try {
            // Evaluating the class literal is what forces the class to be resolved; getName only
            // gives the expression a use.
            Gson.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }

    public boolean okioExists() {
        try {
            Okio.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }

    public boolean okHttpExists() {
        try {
            OkHttpClient.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }

    public boolean gpsLocationModuleExists() {
        try {
            LocationServices.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }

    public boolean gpsGcmModuleExists() {
        try {
            GcmNetworkManager.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }

    public boolean awarenessModuleExists() {
        try {
            Awareness.class.getName();
            return true;
        } catch (NoClassDefFoundError ex) {
            return false;
        }
    }
}
