package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.configurations.ConfigDownloader;
import com.raltatia.datacollection.utils.PreferenceManager;

/**
 * The work of one scheduled operation, run off the main thread by either collection service.
 */
final class DataCollectionTask {
    static final String EXTRA_OPERATION = "operation";
    static final int STOP = 0;
    static final int START_WITH_EXPORT = 2;

    private DataCollectionTask() {
    }

    static void run(Context context, int operation) {
        if (RaltaTiaNdcSdk.appContext == null) {
            RaltaTiaNdcSdk.appContext = context.getApplicationContext();
        }
        if (operation == STOP) {
            PreferenceManager.getSharedPreferences().edit().putBoolean("collecting", false).apply();
            return;
        }
        ConfigDownloader.download(context);
        PreferenceManager.getSharedPreferences().edit().putBoolean("collecting", true).apply();
        if (operation == START_WITH_EXPORT) {
            PreferenceManager.getSharedPreferences().edit()
                .putBoolean("autoExport", true).apply();
        }
    }
}
