package com.zalrobex.weplansdk;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;

import com.google.firebase.FirebaseOptions;

import java.util.concurrent.TimeUnit;

/**
 * The builders of library classes that the SDK's Kotlin code cannot reach (nested classes of the unpacked AARs).
 */
final class SdkPlatformBuilders {

    private SdkPlatformBuilders() {
    }

    /** The SDK's Firebase project as the host's resources name it. */
    static FirebaseOptions firebaseOptions(Context context) {
        return new FirebaseOptions.Builder()
                .setApplicationId(context.getString(com.zalrobex.sdk.core.R.string.zalrobex_firebase_app_id))
                .setProjectId(context.getString(com.zalrobex.sdk.core.R.string.zalrobex_firebase_project_id))
                .build();
    }

    static PeriodicWorkRequest periodicSync(long hours) {
        return new PeriodicWorkRequest.Builder(SdkSyncWorker.class, hours, TimeUnit.HOURS).build();
    }
}
