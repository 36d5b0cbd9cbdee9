package org.torvodor.speedtest;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * On a device {@code SystemClock.sleep} takes real time; Robolectric's clock only jumps. The speed test's timed loops
 * (DownloadSpeed, UploadSpeed) sample the transfer between sleeps, so tests that run a whole speed test let the
 * sleeping thread wait for real, and the clock moves on as Robolectric moves it.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealTimeSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
