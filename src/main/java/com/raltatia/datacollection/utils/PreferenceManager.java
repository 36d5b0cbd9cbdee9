package com.raltatia.datacollection.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

public class PreferenceManager {
    private static final String NAME = "raltatia_ndc";

    public static SharedPreferences getSharedPreferences() {
        return RaltaTiaNdcSdk.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
