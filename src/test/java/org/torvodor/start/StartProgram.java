package org.torvodor.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.Post;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.support.UpdateJobService;

import stubserver.AccountRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): Robolectric is the host. It resolves the launcher activity from the manifest's
 * launcher intent, creates it with the stand-in server running, prints what the app's start did, runs two speed tests
 * on tab 1 (the first started from tab 3's empty history; printing each one's share link), then selects each tab as a
 * user does and opens tab 5's remove-ads funnel, printing the visible texts of the screen and saving a screenshot of
 * each (target/screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRealTimeSleep.class)
public class StartProgram {

    /** The stand-in server runs before the app's process starts; its app API serves this configuration, as its operator set it. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        Post.json("configuration/gen/content", "{\"h\":\"start\",\"c\":{\"remove_ads_upgrade_popup\":false}}");
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host's part: the device is on Wi-Fi, and the process creates the manifest's providers as it starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
            for (ProviderInfo provider : providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(type).create(provider);
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launcher).setup();
        Activity activity = controller.get();
        show(activity, "start");
        startItems(activity);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        // The history is empty: tab 3's "No tests performed" starts the first test, on tab 1.
        ((View) bar.getTabAt(2).getCustomView().getParent()).performClick();
        show(activity, "tab3 empty history");
        activity.findViewById(R.id.history_noTests).performClick();
        runSpeedTest(activity, false);
        System.out.println("selected tab: " + (bar.getSelectedNavigationIndex() + 1));
        runSpeedTest(activity, true);
        for (int i = 0; bar != null && i < bar.getTabCount(); i++) {
            View tab = bar.getTabAt(i).getCustomView();
            ((View) tab.getParent()).performClick();
            show(activity, "tab" + (i + 1));
        }
        // Tab 5's "Remove ads" opens the funnel; the served remove_ads_upgrade_popup false gives it the purchase option.
        View removeAds = activity.findViewById(R.id.settings_remove_ads);
        if (removeAds != null && removeAds.isShown()) {
            removeAds.performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("=== dialog (Remove ads)");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        controller.pause().stop().destroy();
        StubServer.stop();
    }

    /** What the app's start did besides its screen: the configuration fetch, the SDKs' start, the update job. */
    private static void startItems(Activity activity) throws Exception {
        long until = System.currentTimeMillis() + 15_000;
        while (GeneralSettings.removeAdsUpgradePopup(activity) && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("=== start");
        System.out.println("  configuration requested: " + StubServer.received("/configuration"));
        System.out.println("  configuration applied: remove_ads_upgrade_popup " + GeneralSettings.removeAdsUpgradePopup(activity));
        SharedPreferences sense360 = activity.getSharedPreferences("Sense360", Context.MODE_PRIVATE);
        System.out.println("  SDK start: Sense360's ISP lookup " + (sense360.getLong("LastChecked", 0) > 0 ? "made" : "not made")
                + (sense360.contains("sense360active") ? ", Sense360 active: " + sense360.getBoolean("sense360active", false) : ""));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent job = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (job != null && job.getComponent() != null && UpdateJobService.class.getName().equals(job.getComponent().getClassName())) {
                System.out.println("  update job scheduled, every " + alarm.interval / 3_600_000 + " h");
            }
        }
    }

    /** Tab 1 as a user runs it: Start (unless the test was started otherwise), agree in the consent dialog, and the host runs the service the app starts. */
    private static void runSpeedTest(Activity activity, boolean pressStart) throws Exception {
        if (pressStart) {
            activity.findViewById(R.id.button_test).performClick();
        }
        ShadowLooper.idleMainLooper();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.gdpr_agree) != null) {
            System.out.println("=== dialog");
            print(consent.getWindow().getDecorView());
            consent.findViewById(R.id.gdpr_agree).performClick();
            ShadowLooper.idleMainLooper();
        }
        runSpeedTestService();
        show(activity, "tab1 after a test");
        View share = activity.findViewById(R.id.speedtest_result_button_share);
        if (share != null) {
            share.performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            JSONObject held = AccountRoutes.savedTest(Integer.parseInt(link.substring(link.lastIndexOf('/') + 1)));
            System.out.println("share link: " + link + " (the stand-in holds it: download "
                    + (held == null ? null : held.opt("download")) + ")");
        }
    }

    /** The host's part of a test: it runs the speed-test service that the app started, until the service is done. */
    static void runSpeedTestService() throws InterruptedException {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null || !SpeedTestIntentService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            Intent work = started;
            SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, work).create().get();
            Thread worker = new Thread(() -> service.onHandleIntent(work));
            worker.start();
            long until = System.currentTimeMillis() + 120_000;
            while (worker.isAlive() && System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("=== " + name + " (" + activity.getClass().getName() + ")");
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name.replace(' ', '-') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
