package org.torvodor.torvodor;

import android.app.Application;

import org.torvodor.support.SpeedCheckStartup;

/**
 * The app's process start (named in the manifest's application tag): runs the startup items of
 * every process, before any activity, service or receiver of the app is created.
 */
public class TorvoDorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new SpeedCheckStartup().generalApplicationStartupItems(this);
    }
}
