package org.torvodor.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Launch;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.ShadowRealTimeSleep;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens on a phone of 360 by 740 dp, reached by touch from the start: every control and text that shows is
 * larger than 0 px and lies whole on the screen (or in its scrolling list), a button has its word, and a control that
 * takes touches gets the touch at its centre (nothing covers it). A picture of each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = ShadowRealTimeSleep.class)
public class ScreenWalkTest {

    private final List<String> faults = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theScreensWithinThreeTouchesOfTheStartShowTheirControlsOnAPhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = Launch.main();
        AppCompatActivity activity = main.get();
        speedTestTab(activity);
        automaticTab(activity);
        historyTab(activity);
        analyticsTab(activity);
        settingsTab(activity);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Tab 1 as the app opens; Start, the consent dialog's agree, the result when the app's test service has run, and its internet-quality dialog. */
    private void speedTestTab(AppCompatActivity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        check("tab1", window);
        tap(window, activity.findViewById(R.id.button_test));
        Dialog consent = checkDialog("tab1 consent");
        tap(consent.getWindow().getDecorView(), consent.findViewById(R.id.gdpr_agree));
        StartProgram.runSpeedTestService();
        check("tab1 result", window);
        tap(window, activity.findViewById(R.id.internet_quality_email));
        checkDialog("tab1 internet quality").dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Tab 2, the automatic tests. */
    private void automaticTab(AppCompatActivity activity) throws Exception {
        selectTab(activity, 2);
        tap(activity.getWindow().getDecorView(), activity.findViewById(R.id.fragment_background_speedtest_settings));
        Dialog settings = checkDialog("tab2 settings");
        tap(settings.getWindow().getDecorView(), settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch));
        check("tab2 settings on", settings.getWindow().getDecorView());
        tap(settings.getWindow().getDecorView(), settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch));
        settings.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Tab 3, the history: a touch on its row opens the row's options; from there the details, the symbol choice and the bandwidth calculator. */
    private void historyTab(AppCompatActivity activity) throws Exception {
        selectTab(activity, 3);
        View window = activity.getWindow().getDecorView();
        View row = ((ViewGroup) activity.findViewById(R.id.history_list_view)).getChildAt(0);
        tap(window, row);
        Dialog options = checkDialog("tab3 options");
        tap(options.getWindow().getDecorView(), options.findViewById(R.id.history_list_options_details));
        Activity details = started(activity);
        check("tab3 details", details.getWindow().getDecorView());
        details.finish();
        int[] choices = {R.id.history_list_options_change_symbol, R.id.history_list_options_bandwidth_calculator};
        String[] screens = {"tab3 symbol", "tab3 bandwidth calculator"};
        for (int i = 0; i < choices.length; i++) {
            tap(window, row);
            options = ShadowDialog.getLatestDialog();
            tap(options.getWindow().getDecorView(), options.findViewById(choices[i]));
            checkDialog(screens[i]).dismiss();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Tab 4, the analytics; its network choice, "add graph", a quality symbol's explanation and a graph's options with the position picker. */
    private void analyticsTab(AppCompatActivity activity) throws Exception {
        selectTab(activity, 4);
        View window = activity.getWindow().getDecorView();
        tap(window, activity.findViewById(R.id.fragment_analytics_ssidSelector));
        checkDialog("tab4 network").dismiss();
        tap(window, activity.findViewById(R.id.fragment_analytics_add));
        checkDialog("tab4 add graph").dismiss();
        ListView graphs = activity.findViewById(R.id.fragment_analytics_listview);
        graphs.setSelection(0);
        ShadowLooper.idleMainLooper();
        tap(window, graphs.findViewById(R.id.internet_quality_email));
        checkDialog("tab4 internet quality").dismiss();
        tap(window, graphs.getChildAt(1));
        Dialog options = checkDialog("tab4 graph options");
        tap(options.getWindow().getDecorView(), options.findViewById(R.id.analytics_list_options_change_position));
        checkDialog("tab4 graph position").dismiss();
        options.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Tab 5, the settings; the account's log-in and sign-up, the remove-ads funnel, notifications and delete history. */
    private void settingsTab(AppCompatActivity activity) throws Exception {
        selectTab(activity, 5);
        View window = activity.getWindow().getDecorView();
        tap(window, activity.findViewById(R.id.settings_button_account));
        Dialog account = checkDialog("tab5 account");
        tap(account.getWindow().getDecorView(), account.findViewById(R.id.warning_dialog_button_yes));
        Dialog logIn = checkDialog("tab5 log in");
        tap(logIn.getWindow().getDecorView(), logIn.findViewById(R.id.login_button_signup));
        checkDialog("tab5 sign up").dismiss();
        tap(window, activity.findViewById(R.id.settings_remove_ads));
        checkDialog("tab5 remove ads").dismiss();
        tap(window, activity.findViewById(R.id.settings_BackgroundNotifications));
        checkDialog("tab5 notifications").dismiss();
        tap(window, activity.findViewById(R.id.settings_delete_history));
        checkDialog("tab5 delete history").dismiss();
        ShadowLooper.idleMainLooper();
    }

    private void selectTab(AppCompatActivity activity, int number) throws Exception {
        View window = activity.getWindow().getDecorView();
        tap(window, (View) activity.getSupportActionBar().getTabAt(number - 1).getCustomView().getParent());
        // the tab strip scrolls to the chosen tab for 250 ms, frame by frame, and takes touches till it has
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        check("tab" + number, window);
    }

    /** The dialog that the last touch opened, checked. */
    private Dialog checkDialog(String screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(screen + ": no dialog opened", dialog != null && dialog.isShowing());
        check(screen, dialog.getWindow().getDecorView());
        return dialog;
    }

    /** The activity that the last touch started, created as Android does. */
    private static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A touch at the view's centre, down and up, as a finger gives it. */
    private void tap(View root, View view) {
        assertTrue("not reached by a touch: " + describe(view), press(root, view, true));
    }

    private boolean press(View root, View view, boolean release) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 10, TimeUnit.MILLISECONDS);
        boolean reached = pressed(view);
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), release ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL,
                shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
        return reached;
    }

    private static boolean pressed(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressed(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void check(String screen, View root) throws Exception {
        ShadowLooper.idleMainLooper();
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        if (Boolean.getBoolean("walk.dump")) {
            System.out.println("=== " + screen + " " + root.getWidth() + "x" + root.getHeight());
            print(root, "");
        }
        for (View view : controls) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(screen + ": 0 px: " + describe(view));
                continue;
            }
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            ShadowLooper.idleMainLooper();
            Rect shown = new Rect();
            if (!view.getGlobalVisibleRect(shown)
                    || shown.width() < Math.min(view.getWidth(), root.getWidth())
                    || shown.height() < Math.min(view.getHeight(), root.getHeight())) {
                faults.add(screen + ": not whole on the screen: " + describe(view) + " shows " + shown.toShortString());
                continue;
            }
            if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().length() == 0
                    && !(view instanceof CompoundButton) && !(view instanceof EditText)) {
                faults.add(screen + ": a button with no word: " + describe(view));
            }
            if (view.isClickable() && view.isEnabled() && !(view instanceof AdapterView) && !press(root, view, false)) {
                faults.add(screen + ": not reached by a touch: " + describe(view));
            }
        }
        save(screen, root);
    }

    /** What shows and a user reads or touches: texts, pictures, clickable views; lists are scrolled, pagers' other pages skipped. */
    private static void collect(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            controls.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof ViewPager && child.getLeft() != group.getScrollX()) {
                    continue;
                }
                collect(child, controls);
            }
        }
    }

    private static void print(View view, String indent) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + describe(view) + " " + view.getWidth() + "x" + view.getHeight() + " at " + shown.toShortString()
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible") + text);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "" : "#" + idName(view);
        return view.getClass().getSimpleName() + id;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return Integer.toHexString(view.getId());
        }
    }

    private static void save(String screen, View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
