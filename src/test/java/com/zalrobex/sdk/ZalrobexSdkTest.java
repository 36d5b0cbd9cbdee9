package com.zalrobex.sdk;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PersistableBundle;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalrobex.sdk.core.broadcast.receiver.HeartbeatReceiver;
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationInfo;
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationKind;
import com.zalrobex.sdk.core.domain.controller.sampling.SdkSamplingController;
import com.zalrobex.sdk.core.provider.HeartbeatProvider;
import com.zalrobex.sdk.core.repository.kpi.web.WebAnalysisJavascriptReceiver;
import com.zalrobex.sdk.core.repository.kpi.web.WebAnalysisJobService;
import com.zalrobex.sdk.core.repository.kpi.web.WebThroughput;
import com.zalrobex.sdk.core.repository.kpi.web.WebViewWebAnalysisDataSource;
import com.zalrobex.utils.location.WeplanLocationManager;
import com.zalrobex.utils.location.domain.WeplanLocationRepository;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint;
import com.zalrobex.weplansdk.AnalyticsEvent;
import com.zalrobex.weplansdk.DownloadProfile;
import com.zalrobex.weplansdk.LimitedJobEvent;
import com.zalrobex.weplansdk.Param;
import com.zalrobex.weplansdk.LocationProfileSettings;
import com.zalrobex.weplansdk.NetworkProfile;
import com.zalrobex.weplansdk.SdkAnalytics;
import com.zalrobex.weplansdk.SdkEventNotifier;
import com.zalrobex.weplansdk.SdkConfigurator;
import com.zalrobex.weplansdk.SdkRepositories;
import com.zalrobex.weplansdk.SimSubscriptionInfo;
import com.zalrobex.weplansdk.SpeedTestKpi;
import com.zalrobex.weplansdk.ConnectivityCapability;
import com.zalrobex.weplansdk.DataConnectivity;
import com.zalrobex.weplansdk.CoverageContext;
import com.zalrobex.weplansdk.Importance;
import com.zalrobex.weplansdk.TransportType;
import com.zalrobex.weplansdk.Origin;
import com.zalrobex.weplansdk.WebAnalysis;
import com.zalrobex.weplansdk.WebAnalysisError;
import com.zalrobex.weplansdk.WebAnalysisFailure;
import com.zalrobex.weplansdk.WebAnalysisRepository;
import com.zalrobex.weplansdk.WebAnalysisResult;
import com.zalrobex.weplansdk.WebPerformanceTiming;
import com.zalrobex.weplansdk.WebKpi;
import com.zalrobex.weplansdk.WebTimingDelta;
import com.zalrobex.weplansdk.WeplanSdk;
import com.zalrobex.weplansdk.WorkMode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ZalrobexSdkTest {

    private static final int HEARTBEAT_JOB_ID = 87727;
    private static final int SAMPLING_JOB_ID = 27071987;

    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper and waits (at most 10 s) for a condition that background threads make true. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private JobInfo pendingJob(int id) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.getPendingJob(id);
    }

    /** JobParameters as the system hands them to a job: its id and extras (the constructor is hidden). */
    private static JobParameters jobParameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (constructor == null || c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) {
                args[i] = jobId;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void providersStartTheSdkAndScheduleHeartbeatAndSampling() throws Exception {
        // As the system does at process start: each provider of the manifest, higher initOrder first.
        List<ProviderInfo> providers = new ArrayList<>();
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.startsWith("com.zalrobex.")) {
                providers.add(provider);
            }
        }
        providers.sort(Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        assertEquals(3, providers.size());
        for (ProviderInfo provider : providers) {
            @SuppressWarnings("unchecked")
            Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(provider.name);
            Robolectric.setupContentProvider(type, provider.authority);
        }

        await("heartbeat and sampling jobs", () -> pendingJob(HEARTBEAT_JOB_ID) != null && pendingJob(SAMPLING_JOB_ID) != null);
        JobInfo heartbeat = pendingJob(HEARTBEAT_JOB_ID);
        assertTrue(heartbeat.isPeriodic());
        assertEquals(TimeUnit.HOURS.toMillis(12), heartbeat.getIntervalMillis());
        assertEquals(TimeUnit.MINUTES.toMillis(15), pendingJob(SAMPLING_JOB_ID).getIntervalMillis());
        assertEquals("zalrobex-local", FirebaseApp.getInstance().getOptions().getApplicationId());
    }

    @Test
    public void heartbeatJobSendsAtMostEveryTwelveHours() throws Exception {
        int before = StubServer.received("/zalrobex/analytics").size();

        HeartbeatProvider.HeartbeatJobService first = Robolectric.buildService(HeartbeatProvider.HeartbeatJobService.class).create().get();
        assertTrue(first.onStartJob(null));
        await("the first heartbeat job to finish", () -> shadowOf(first).getIsJobFinished());

        List<String> sent = StubServer.received("/zalrobex/analytics");
        assertEquals(before + 1, sent.size());
        JsonObject request = JsonParser.parseString(sent.get(sent.size() - 1)).getAsJsonObject();
        assertFalse(request.get("app_instance_id").getAsString().isEmpty());
        JsonArray events = request.getAsJsonArray("events");
        assertEquals("sdk_heartbeat", events.get(events.size() - 1).getAsJsonObject().get("name").getAsString());

        // A second run within 12 hours finishes without sending.
        HeartbeatProvider.HeartbeatJobService second = Robolectric.buildService(HeartbeatProvider.HeartbeatJobService.class).create().get();
        assertTrue(second.onStartJob(null));
        await("the second heartbeat job to finish", () -> shadowOf(second).getIsJobFinished());
        assertEquals(before + 1, StubServer.received("/zalrobex/analytics").size());
    }

    @Test
    public void heartbeatBroadcastSendsTheHeartbeatAndConsentIsLogged() throws Exception {
        int before = StubServer.received("/zalrobex/analytics").size();
        HeartbeatReceiver.Companion.sendUserConsentShow(context);
        await("the consent event", () -> SdkAnalytics.INSTANCE.pendingEvents(context).size() == 1);
        assertEquals("user_consent_show", SdkAnalytics.INSTANCE.pendingEvents(context).get(0).getName());

        HeartbeatReceiver.Companion.sendHeartbeat(context);
        await("the heartbeat", () -> StubServer.received("/zalrobex/analytics").size() == before + 1);
        List<String> sent = StubServer.received("/zalrobex/analytics");
        JsonArray events = JsonParser.parseString(sent.get(sent.size() - 1)).getAsJsonObject().getAsJsonArray("events");
        assertEquals("user_consent_show", events.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("sdk_heartbeat", events.get(1).getAsJsonObject().get("name").getAsString());
        // What the server took is not sent again.
        await("the sent events to leave the store", () -> SdkAnalytics.INSTANCE.pendingEvents(context).isEmpty());
    }

    @Test
    public void samplingJobWorksInJobSchedulerModeAndSchedulesTheDueWebAnalysis() throws Exception {
        StubServer.store("/zalrobex/config", "{\"web\":{\"base\":{\"urlList\":[\"" + StubServer.URL + "zalrobex/page/\"]}}}");
        SdkConfigurator.INSTANCE.configure(context);
        await("the configuration", () -> !WeplanSdk.Companion.get(context).getRepository().getConfig().getWeb().getCurrent().getUrlList().isEmpty());
        List<LimitedJobEvent> events = new ArrayList<>();
        SdkEventNotifier.LimitedJob.INSTANCE.addListener(event -> {
            events.add(event);
            return Unit.INSTANCE;
        });

        SdkSamplingController.SdkSampleJobService job = Robolectric.buildService(SdkSamplingController.SdkSampleJobService.class).create().get();
        assertTrue(job.onStartJob(jobParameters(SAMPLING_JOB_ID, new PersistableBundle())));
        await("the sample to finish", () -> shadowOf(job).getIsJobFinished());

        assertEquals(WorkMode.JobScheduler, WorkMode.Companion.current());
        assertEquals(LimitedJobEvent.Start, events.get(0));
        Intent workMode = reply(context.getPackageName() + ".zalrobex.weplansdk.workmode");
        assertEquals("job_scheduler", workMode.getStringExtra("workMode"));
        // Events logged from now on carry the work mode.
        SdkAnalytics.INSTANCE.logEvent(context, "probe", new ArrayList<>());
        List<AnalyticsEvent> pending = SdkAnalytics.INSTANCE.pendingEvents(context);
        Param<?> mode = pending.get(pending.size() - 1).getParams().get(0);
        assertEquals("sdk_work_mode", mode.getKey());
        assertEquals("job_scheduler", mode.getValue());
        JobInfo web = pendingJob(3011);
        assertEquals(StubServer.URL + "zalrobex/page/", web.getExtras().getString("WebUrl"));

        // Its lifetime ends the job with an End event.
        shadowOf(Looper.getMainLooper()).idleFor(SdkSamplingController.JOB_BACKGROUND_LIFETIME, TimeUnit.MILLISECONDS);
        assertEquals(LimitedJobEvent.End, events.get(events.size() - 1));
    }

    @Test
    public void pageTimingIsStoredAndSentToTheServer() throws Exception {
        String url = StubServer.URL + "zalrobex/page/index.html";
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("21407");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephony).setServiceState(inService);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setFrequency(5180);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        WebView webView = new WebView(context);
        List<Object> results = new ArrayList<>();
        new WebViewWebAnalysisDataSource(context).doAnalysis(url, NetworkProfile.Companion.getDEFAULT(), webView,
                () -> Unit.INSTANCE, progress -> Unit.INSTANCE, result -> {
                    WebAnalysisRepository.INSTANCE.save(context, result);
                    results.add(result);
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The page's script hands its navigation timing and resource entries to the bridge.
        WebAnalysisJavascriptReceiver bridge = (WebAnalysisJavascriptReceiver) shadowOf(webView).getJavascriptInterface("WeplanAnalytics");
        assertNotNull(bridge);
        bridge.getRawTiming("{\"requestStart\":1000,\"responseStart\":1100,\"responseEnd\":1250,"
                        + "\"domainLookupStart\":900,\"domainLookupEnd\":940,\"domLoading\":1200,\"loadEventStart\":1500}",
                "[{\"encodedBodySize\":300},{\"encodedBodySize\":200}]");
        await("the analysis result", () -> !results.isEmpty());

        // The record is a row of the SDK database's web table, with the time and connection it was taken at.
        List<WebKpi> stored = WebAnalysisRepository.INSTANCE.getAll(context);
        assertEquals(1, stored.size());
        assertEquals(Origin.Sdk, stored.get(0).getOrigin());
        assertEquals("21407", stored.get(0).getSimConnectionStatus().getSimOperator());
        assertEquals(Importance.FOREGROUND, stored.get(0).getProcessStatusInfo().getAppImportance());
        WebTimingDelta storedDelta = stored.get(0).getWebAnalysis().getTimingDelta();
        assertEquals(40, storedDelta.getDns());
        assertEquals(150, storedDelta.getResponse());
        assertEquals(300, storedDelta.getProcessing());

        // The sync sends the stored record as its serializer writes it and keeps nothing that the server took.
        assertTrue(SdkRepositories.Companion.get(context).syncRepository().sync());
        List<String> uploads = StubServer.received("/zalrobex/kpi/web");
        JsonObject upload = JsonParser.parseString(uploads.get(uploads.size() - 1)).getAsJsonObject();
        JsonObject record = upload.getAsJsonArray("web").get(0).getAsJsonObject();
        assertEquals(stored.get(0).getDate().getMillis(), record.get("timestamp").getAsLong());
        assertEquals(Origin.Sdk.getValue(), record.get("origin").getAsInt());
        assertEquals(stored.get(0).getConnection().getValue(), record.get("connectionType").getAsInt());
        assertEquals(Importance.FOREGROUND.getValue(), record.getAsJsonObject("processInfo").get("appImportance").getAsInt());
        assertEquals(TransportType.Wifi, stored.get(0).getDataConnectivity().getTransportType());
        assertEquals(15f, stored.get(0).getDeviceSnapshot().getBatteryInfo().getPercentage(), 0.01f);
        assertEquals(CoverageContext.COVERAGE_ON, stored.get(0).getServiceState().getVoiceCoverage());
        assertEquals("Home", stored.get(0).getWifiData().getWifiSsid());
        JsonObject wifiData = record.getAsJsonObject("wifiData");
        assertEquals("Home", wifiData.get("ssid").getAsString());
        assertEquals(36, wifiData.get("channel").getAsInt());
        assertEquals(ServiceState.STATE_IN_SERVICE, record.getAsJsonObject("serviceState").get("voice_coverage").getAsInt());
        JsonObject battery = record.getAsJsonObject("device").getAsJsonObject("battery");
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, battery.get("status").getAsInt());
        assertEquals(15f, battery.get("percentage").getAsFloat(), 0.01f);
        JsonObject capabilities = record.getAsJsonObject("dataConnectivity").getAsJsonObject("capabilities");
        assertTrue(capabilities.getAsJsonArray("capabilityList").contains(new JsonPrimitive(ConnectivityCapability.Internet.getValue())));
        JsonObject analysis = record.getAsJsonObject("webAnalysis");
        assertEquals(url, analysis.get("url").getAsString());
        assertEquals(40, analysis.getAsJsonObject("timingDelta").get("dns").getAsLong());
        JsonObject throughput = analysis.getAsJsonObject("throughput");
        assertEquals(500, throughput.get("encodedBodySizeTotal").getAsLong());
        assertEquals(250, throughput.get("durationMillis").getAsLong());
        assertEquals(context.getPackageName(), upload.getAsJsonObject("appHost").get("packageName").getAsString());
        assertEquals(0, WebAnalysisRepository.INSTANCE.getAll(context).size());
    }

    @Test
    public void webAnalysisJobStoresATimeoutWhenThePageNeverFinishes() throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("WebUrl", StubServer.URL + "zalrobex/page/slow.html");
        extras.putString("WebAnalysisSettings", "{\"loadWaitMillis\":100,\"maxWaitMillis\":500}");
        WebAnalysisJobService job = Robolectric.buildService(WebAnalysisJobService.class).create().get();

        assertTrue(job.onStartJob(jobParameters(3011, extras)));
        long until = System.currentTimeMillis() + 10_000;
        while (!shadowOf(job).getIsJobFinished() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(shadowOf(job).getIsJobFinished());

        WebAnalysis stored = WebAnalysisRepository.INSTANCE.getAll(context).get(0).getWebAnalysis();
        assertEquals("Timeout", stored.getError().getDescription());
        assertEquals(500, stored.getSettings().getMaxWaitMillis());
    }

    @Test
    public void pageTimingThatCannotBeReadStillGivesAResult() throws Exception {
        WebView webView = new WebView(context);
        List<WebAnalysisResult> results = analyse(webView);
        // A resource entry without its body size.
        webAnalysisBridge(webView).getRawTiming("{\"requestStart\":1000,\"responseEnd\":1250}", "[{}]");
        await("the analysis result", () -> !results.isEmpty());
        assertEquals(WebAnalysisFailure.NoTiming.INSTANCE, results.get(0).getError());
    }

    @Test
    public void aPageThatFinishesAfterTheTimeoutGivesOnlyTheTimeout() throws Exception {
        WebView webView = new WebView(context);
        List<WebAnalysisResult> results = analyse(webView);
        shadowOf(Looper.getMainLooper()).idleFor(NetworkProfile.Companion.getDEFAULT().getTimeoutMillis(), TimeUnit.MILLISECONDS);
        assertEquals(1, results.size());

        // The page completes later and its script hands over the timing.
        webAnalysisBridge(webView).getRawTiming("{\"requestStart\":1000,\"responseEnd\":1250}", "[]");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(WebAnalysisFailure.Timeout.INSTANCE, results.get(0).getError());
    }

    private List<WebAnalysisResult> analyse(WebView webView) {
        List<WebAnalysisResult> results = new ArrayList<>();
        new WebViewWebAnalysisDataSource(context).doAnalysis(StubServer.URL + "zalrobex/page/index.html",
                NetworkProfile.Companion.getDEFAULT(), webView, () -> Unit.INSTANCE, progress -> Unit.INSTANCE, result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private static WebAnalysisJavascriptReceiver webAnalysisBridge(WebView webView) {
        return (WebAnalysisJavascriptReceiver) shadowOf(webView).getJavascriptInterface("WeplanAnalytics");
    }

    @Test
    public void storedConnectivityKeepsItsLinkProperties() {
        DataConnectivity stored = DataConnectivity.Companion.fromJsonString(
                "{\"transport\":1,\"linkProperties\":{\"interfaceName\":\"wlan0\",\"mtu\":1500}}");
        DataConnectivity read = DataConnectivity.Companion.fromJsonString(stored.toJsonString());
        assertEquals("wlan0", read.getLinkProperties().getInterfaceName());
        assertEquals(1500, read.getLinkProperties().getMtu());
    }

    @Test
    public void aCustomNotificationShowsItsTitleAsTitleAndItsBodyAsText() {
        Notification notification = new SdkNotificationKind.Custom(context, SdkNotificationInfo.Default.getIconResourceId(),
                "Coverage", "Measuring the network").getAppHostNotification();
        assertEquals("Coverage", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Measuring the network", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Coverage", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
    }

    @Test
    public void kpiSettingsRequestIsAnsweredWithTheConfiguredJson() throws Exception {
        StubServer.store("/zalrobex/config",
                "{\"web\":{\"base\":{\"urlList\":[\"" + StubServer.URL + "zalrobex/page/\"],\"banTimeMinutes\":30}}}");
        SdkConfigurator.INSTANCE.configure(context);
        await("the configuration", () -> SdkRepositories.Companion.get(context).preferences()
                .getStringPreference("config_web", "").contains("banTimeMinutes"));

        String receive = context.getPackageName() + ".zalrobex.weplansdk.kpi.settings.receive";
        context.sendBroadcast(new Intent(context.getPackageName() + ".zalrobex.weplansdk.kpi.settings.request")
                .setPackage(context.getPackageName())
                .putExtra("KPI_SETTINGS_REQUEST", 2));
        await("the settings reply", () -> reply(receive) != null);

        Intent reply = reply(receive);
        assertEquals(2, reply.getIntExtra("KPI_SETTINGS_REQUEST", -1));
        JsonObject settings = JsonParser.parseString(reply.getStringExtra("KPI_SETTINGS_VALUE")).getAsJsonObject();
        JsonObject base = settings.getAsJsonObject("base");
        assertEquals(30, base.get("banTimeMinutes").getAsInt());
        assertEquals(StubServer.URL + "zalrobex/page/", base.getAsJsonArray("urlList").get(0).getAsString());
        // Sections that the configuration leaves out keep their defaults.
        assertEquals(30_000, settings.getAsJsonObject("profileWifi").get("maxWaitMillis").getAsLong());
    }

    @Test
    public void speedTestSettingsRequestIsAnsweredWithTheConfiguredAndDefaultSections() throws Exception {
        JsonObject settings = speedTestSettings("{\"speedTest\":{\"kpi\":{\"banTimeWifi\":90,\"connectionList\":[0,1]},"
                + "\"config\":{\"ping\":{\"url\":\"" + StubServer.URL + "zalrobex/ping\"},\"downloadProfiles\":[{\"chunkSize\":1024}],"
                + "\"downloadHeaderList\":[],\"uploadHeaderList\":[]}}}");
        JsonObject kpi = settings.getAsJsonObject("kpi");
        assertEquals(90, kpi.get("banTimeWifi").getAsInt());
        assertEquals(2, kpi.getAsJsonArray("connectionList").size());
        assertEquals(SpeedTestKpi.Defaults.INSTANCE.getBanTimeMobile(), kpi.get("banTimeMobile").getAsInt());
        JsonObject config = settings.getAsJsonObject("config");
        assertEquals(StubServer.URL + "zalrobex/ping", config.getAsJsonObject("ping").get("url").getAsString());
        // A stream profile takes what it leaves out from the default profile.
        JsonObject download = config.getAsJsonArray("downloadProfiles").get(0).getAsJsonObject();
        assertEquals(1024, download.get("chunkSize").getAsInt());
        assertEquals(DownloadProfile.Default.INSTANCE.getParallelStreams(), download.get("parallelStreams").getAsInt());
        assertEquals(TestPoint.AwsTestPoint.INSTANCE.getBaseUrl(), settings.getAsJsonObject("server").get("downloadServer").getAsString());
    }

    @Test
    public void speedTestSettingsWithoutHeaderListsTakeTheDefaultLists() throws Exception {
        JsonObject settings = speedTestSettings("{\"speedTest\":{\"kpi\":{\"banTimeWifi\":90},\"config\":{\"doPing\":false}}}");
        assertEquals(90, settings.getAsJsonObject("kpi").get("banTimeWifi").getAsInt());
        JsonObject config = settings.getAsJsonObject("config");
        assertFalse(config.get("doPing").getAsBoolean());
        assertEquals(0, config.getAsJsonArray("downloadHeaderList").size());
        assertEquals(0, config.getAsJsonArray("uploadHeaderList").size());
    }

    /** Serves the configuration, waits until the SDK holds it, and returns the speed-test settings that it broadcasts. */
    private JsonObject speedTestSettings(String configuration) throws Exception {
        StubServer.store("/zalrobex/config", configuration);
        SdkConfigurator.INSTANCE.configure(context);
        await("the configuration", () -> SdkRepositories.Companion.get(context).preferences()
                .getStringPreference("config_speed_test", "").contains("banTimeWifi"));

        String receive = context.getPackageName() + ".zalrobex.weplansdk.kpi.settings.receive";
        context.sendBroadcast(new Intent(context.getPackageName() + ".zalrobex.weplansdk.kpi.settings.request")
                .setPackage(context.getPackageName())
                .putExtra("KPI_SETTINGS_REQUEST", 3));
        await("the settings reply", () -> reply(receive) != null);

        return JsonParser.parseString(reply(receive).getStringExtra("KPI_SETTINGS_VALUE")).getAsJsonObject();
    }

    @Test
    public void locationSettingsAreKeptAndServedFromTheRepository() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WeplanLocationRepository repository = WeplanLocationManager.INSTANCE.getLocationRepository(context);
        assertEquals("gms", repository.getClientTag());
        assertEquals(WeplanLocationSettings.Default.INSTANCE.getIntervalInMillis(), repository.getCurrentSettings().getIntervalInMillis());

        repository.updateSettings(LocationProfileSettings.DefaultProfiles.INSTANCE.getHigh());
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject stored = JsonParser.parseString(context.getSharedPreferences("zalrobex_location", Context.MODE_PRIVATE)
                .getString("location_settings", "{}")).getAsJsonObject();
        assertEquals(WeplanLocationSettings.LocationPriority.HighAccuracy.getValue(), stored.get("priority").getAsInt());
        assertEquals(30_000L, stored.get("interval").getAsLong());
        assertEquals(WeplanLocationSettings.LocationPriority.HighAccuracy, repository.getCurrentSettings().getPriority());
    }

    @Test
    public void olderUserDatabaseIsMigratedAndItsAccountGoesWithTheSync() throws Exception {
        // A user database of version 1, with its account as that version kept it.
        context.getDatabasePath("weplan_user.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("weplan_user.db"), null);
        old.execSQL("CREATE TABLE account_info (id_weplan_account INTEGER, id_relation_line_plan INTEGER, creation_timestamp INTEGER)");
        ContentValues account = new ContentValues();
        account.put("id_weplan_account", 42);
        account.put("id_relation_line_plan", 7);
        account.put("creation_timestamp", 1_500_000_000_000L);
        old.insert("account_info", null, account);
        old.setVersion(1);
        old.close();

        WebAnalysisRepository.INSTANCE.save(context, timedOut(StubServer.URL + "zalrobex/page/a.html"));
        assertTrue(SdkRepositories.Companion.get(context).syncRepository().sync());
        JsonObject sdk = lastUpload().getAsJsonObject("sdk");
        assertEquals("42", sdk.get("userAccount").getAsString());
        assertEquals(1_500_000_000_000L, sdk.get("userAccountCreationTimestamp").getAsLong());
        assertFalse(sdk.get("rawClientId").getAsString().isEmpty());
        assertEquals(android.os.Build.MODEL, lastUpload().getAsJsonObject("deviceInfo").get("deviceModel").getAsString());
        assertTrue(lastUpload().getAsJsonObject("sync").get("timestamp").getAsLong() > 0);
        assertTrue(lastUpload().getAsJsonObject("network").has("preferredNetwork"));

        // The temporal id is kept in the user database: the next sync names the same one.
        String tempId = sdk.get("tempId").getAsString();
        WebAnalysisRepository.INSTANCE.save(context, timedOut(StubServer.URL + "zalrobex/page/b.html"));
        assertTrue(SdkRepositories.Companion.get(context).syncRepository().sync());
        assertEquals(tempId, lastUpload().getAsJsonObject("sdk").get("tempId").getAsString());
    }

    @Test
    public void aSimWithoutCarrierNameIsKeptWhenTheUserDatabaseIsMigrated() throws Exception {
        // A user database of version 6 whose SIM row lacks the carrier and display names.
        context.getDatabasePath("weplan_user.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("weplan_user.db"), null);
        old.execSQL("CREATE TABLE sdk_sim (id_weplan_account TEXT, creation_timestamp INTEGER, id_relation_line_plan TEXT,"
                + " subscription_id INTEGER, country_iso TEXT, mcc INTEGER, mnc INTEGER, carrier_name TEXT, display_name TEXT,"
                + " network_coverage INTEGER, cell_coverage INTEGER)");
        ContentValues sim = new ContentValues();
        sim.put("id_weplan_account", "42");
        sim.put("creation_timestamp", 1_500_000_000_000L);
        sim.put("id_relation_line_plan", "7");
        sim.put("subscription_id", 1);
        sim.put("country_iso", "es");
        sim.put("mcc", 214);
        sim.put("mnc", 7);
        sim.put("network_coverage", CoverageContext.COVERAGE_ON.getValue());
        sim.put("cell_coverage", CoverageContext.COVERAGE_ON.getValue());
        old.insert("sdk_sim", null, sim);
        old.setVersion(6);
        old.close();

        List<SimSubscriptionInfo> sims = SdkRepositories.Companion.get(context).userRepository().sims();
        assertEquals(1, sims.size());
        assertEquals("7", sims.get(0).getRelationLinePlanId());
        assertEquals(214, sims.get(0).getMcc());
        assertEquals("", sims.get(0).getCarrierName());
    }

    @Test
    public void storedRecordsStayUntilTheServerTakesThem() throws Exception {
        String url = StubServer.URL + "zalrobex/page/c.html";
        WebAnalysisRepository.INSTANCE.save(context, timedOut(url));
        StubServer.stop();
        try {
            assertFalse(SdkRepositories.Companion.get(context).syncRepository().sync());
        } finally {
            StubServer.start();
        }
        assertEquals(1, WebAnalysisRepository.INSTANCE.getAll(context).size());

        assertTrue(SdkRepositories.Companion.get(context).syncRepository().sync());
        assertEquals(url, lastUpload().getAsJsonArray("web").get(0).getAsJsonObject()
                .getAsJsonObject("webAnalysis").get("url").getAsString());
        assertEquals(0, WebAnalysisRepository.INSTANCE.getAll(context).size());
    }

    private static JsonObject lastUpload() {
        List<String> uploads = StubServer.received("/zalrobex/kpi/web");
        return JsonParser.parseString(uploads.get(uploads.size() - 1)).getAsJsonObject();
    }

    private static WebAnalysisResult timedOut(String url) {
        return new WebAnalysisResult() {
            @Override public String getUrl() { return url; }
            @Override public NetworkProfile getSettings() { return NetworkProfile.Companion.getDEFAULT(); }
            @Override public WebPerformanceTiming getTiming() { return null; }
            @Override public WebTimingDelta getTimingDelta() { return null; }
            @Override public WebThroughput getThroughput() { return null; }
            @Override public WebAnalysisError getError() { return WebAnalysisFailure.Timeout.INSTANCE; }
            @Override public Bitmap getSnapshot() { return null; }
            @Override public int getHeight() { return 0; }
            @Override public int getWidth() { return 0; }
        };
    }

    private Intent reply(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
