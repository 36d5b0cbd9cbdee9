package org.torvodor.analytics;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.helpandtips.HelpSettings;
import org.torvodor.speedspotlibrary.R;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torvodor.notifications.ResultNotificationTest.result;
import static org.torvodor.notifications.ResultNotificationTest.save;

/** Tab 4: a dashboard of graphs computed from the saved tests of the network tested most. */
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

        // The tab's first-use tip was seen before.
        new HelpSettings().setShowHelpForObject(app, "AnalyticsGeneral", false);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppThemeDark);
        FragmentActivity activity = controller.setup().get();
        FragmentAnalytics fragment = new FragmentAnalytics();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = fragment.getView().findViewById(R.id.fragment_analytics_listview);
        TextView network = fragment.getView().findViewById(R.id.fragment_analytics_ssid_name);
        waitUntil(() -> list.getAdapter().getCount() > 0 && graph(list, 0).get("Updated") != null);

        // The network list offers Wi-Fi, cellular and Ethernet first, then the networks, most tested first.
        network.performClick();
        pick(ShadowDialog.getLatestDialog(), "HomeWiFi");
        assertEquals("HomeWiFi", network.getText().toString());
        waitUntil(() -> "HomeWiFi".equals(graph(list, 0).get("Network")) && graph(list, 0).get("Updated") != null);
        int graphs = list.getAdapter().getCount();
        View first = list.getAdapter().getView(0, null, list);
        assertNotNull(first.findViewById(R.id.alalytics_GraphLayout));

        // Add a graph: pick its type and data type in the selection dialogs, then Done.
        fragment.getView().findViewById(R.id.fragment_analytics_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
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
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> graph(ListView list, int position) {
        return (HashMap<String, Object>) list.getAdapter().getItem(position);
    }

    @SuppressWarnings("unchecked")
    private static void pick(Dialog selection, String text) {
        ListView choices = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        for (int position = 0; position < choices.getAdapter().getCount(); position++) {
            if (text.equals(((HashMap<String, String>) choices.getAdapter().getItem(position)).get("Text"))) {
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
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
