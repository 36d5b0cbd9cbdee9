package org.torvodor.analytics;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.backgroundSpeedTest.AppStart;
import org.torvodor.helpandtips.HelpSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

import stubserver.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torvodor.notifications.ResultNotificationTest.result;
import static org.torvodor.notifications.ResultNotificationTest.save;

/** Tab 4, selected in MainActivity: a dashboard of graphs computed from the saved tests of the network the user picks. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnalyticsTabTest {

    @Test
    public void theDashboardShowsGraphsOfTheMostTestedNetworkAndGraphsCanBeAddedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        save(app, result("HomeWiFi", 20, 50, 10, now - 3 * 3600000L));
        save(app, result("HomeWiFi", 22, 54, 12, now - 2 * 3600000L));
        save(app, result("HomeWiFi", 18, 46, 8, now - 3600000L));
        save(app, result("OfficeWiFi", 30, 100, 40, now - 1800000L));
        SpeedTestHistory history = new SpeedTestHistory();
        history.changeSymbol(app, history.getSpeedTestHistory(app, "OfficeWiFi", null, null, null, null, null).get(0), "circle__blue");

        // The tab's first-use tip was seen before.
        new HelpSettings().setShowHelpForObject(app, "AnalyticsGeneral", false);
        StubServer.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentAnalytics fragment = AppStart.tab(AppStart.launch(app), 3, FragmentAnalytics.class);
        final ListView list = fragment.getView().findViewById(R.id.fragment_analytics_listview);
        TextView network = fragment.getView().findViewById(R.id.fragment_analytics_ssid_name);
        waitUntil(() -> list.getAdapter().getCount() > 0 && graph(list, 0).get("Updated") != null);

        // The network list offers Wi-Fi, cellular and Ethernet first, then the networks, most tested first.
        network.performClick();
        pick(ShadowDialog.getLatestDialog(), "HomeWiFi");
        assertEquals("HomeWiFi", network.getText().toString());
        waitUntil(() -> "HomeWiFi".equals(graph(list, 0).get("Network")) && graph(list, 0).get("Updated") != null);
        int graphs = list.getAdapter().getCount();
        // The day graph of the download speed shows HomeWiFi's average of its three saved tests (50, 54, 46).
        boolean average = false;
        boolean histogram = false;
        for (int position = 0; position < graphs; position++) {
            HashMap<String, Object> graph = graph(list, position);
            if ("DayGraph".equals(graph.get("GraphType")) && "Download".equals(graph.get("DataType"))) {
                assertEquals("50.00 Mbps", graph.get("Value"));
                average = true;
            }
            // The download histogram counts each of the three tests, the slowest (46) too.
            if ("SpeedHistogram".equals(graph.get("GraphType")) && "Download".equals(graph.get("DataType"))) {
                double tests = 0;
                for (Object bar : (List<?>) graph.get("SpeedHistogramData")) {
                    tests += ((Number) bar).doubleValue();
                }
                assertEquals(3, tests, 0);
                histogram = true;
            }
        }
        assertTrue("a download day graph is shown", average);
        assertTrue("a download histogram is shown", histogram);
        View first = list.getAdapter().getView(0, null, list);
        assertNotNull(first.findViewById(R.id.alalytics_GraphLayout));

        // Add a graph: pick a symbol as its network, its type and data type in the selection dialogs, then Done.
        fragment.getView().findViewById(R.id.fragment_analytics_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.analytics_add_SSID).performClick();
        pick(ShadowDialog.getLatestDialog(), "circle__blue");
        add.findViewById(R.id.analytics_add_graph_type).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        add.findViewById(R.id.analytics_add_data_type).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        add.findViewById(R.id.analytics_add_done).performClick();
        waitUntil(() -> list.getAdapter().getCount() == graphs + 1);

        // Remove it again through the graph's options.
        list.performItemClick(list.getAdapter().getView(graphs, null, list), graphs, graphs);
        ShadowDialog.getLatestDialog().findViewById(R.id.analytics_list_options_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == graphs);

        // A symbol picked as the dashboard's network: its graphs are computed from that symbol's tests.
        network.performClick();
        pick(ShadowDialog.getLatestDialog(), "circle__blue");
        waitUntil(() -> graph(list, 0).get("Symbol") != null && graph(list, 0).get("Updated") != null);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> graph(ListView list, int position) {
        return (HashMap<String, Object>) list.getAdapter().getItem(position);
    }

    @SuppressWarnings("unchecked")
    private static void pick(Dialog selection, String text) {
        ListView choices = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        for (int position = 0; position < choices.getAdapter().getCount(); position++) {
            HashMap<String, String> row = (HashMap<String, String>) choices.getAdapter().getItem(position);
            if (text.equals(row.get("Text")) || text.equals(row.get("Symbol"))) {
                choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    private static void pick(Dialog selection, int position) {
        ListView choices = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        AppStart.waitUntil(condition, 60_000);
    }
}
