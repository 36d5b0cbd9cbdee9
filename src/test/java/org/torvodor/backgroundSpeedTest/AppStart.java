package org.torvodor.backgroundSpeedTest;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.torvodor.general.MainActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program as a user reaches it: MainActivity from the launcher intent, then its tabs by their clicks. */
public final class AppStart {

    private AppStart() {
    }

    public static MainActivity launch(Context context) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Selects tab {@code index} (0 = first) and returns the fragment it shows. */
    public static <T extends Fragment> T tab(MainActivity activity, int index, Class<T> type) {
        ((View) activity.getSupportActionBar().getTabAt(index).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("tab " + (index + 1) + " does not show " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds (long timeout: background threads may be slow). */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
