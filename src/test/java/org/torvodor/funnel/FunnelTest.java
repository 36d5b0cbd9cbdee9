package org.torvodor.funnel;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvodor.comparison.Comparison;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Post;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FunnelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theResultCardsPostTheTestAndShowTheAnswer() throws Exception {
        // the app API's configuration switches the cards on; the app fetches it as it starts
        Post.json("configuration/gen/content", "{\"h\":\"cards\",\"c\":{\"funnel\":true,\"comparison\":true}}");
        Activity activity = Launch.main().get();
        Wait.until("the configuration is fetched", () -> GeneralSettings.funnelActive(activity) && GeneralSettings.comparisonActive(activity));
        Post.json("funnel/content", "{\"campaign\":\"c1\",\"title\":\"Faster plans near you\",\"buttonTitle\":\"Show\",\"buttonAction\":\"link\",\"buttonData\":\"http://127.0.0.1:18080/offer\"}");
        int funnels = StubServer.received("/funnel").size();
        int comparisons = StubServer.received("/comparison").size();
        LinearLayout results = new LinearLayout(activity);

        new FunnelStart().add(activity, results, false, "WiFi", null, null, "home", null, null, "10.0.0.2", "isp", null, 12.5f, 3.5f, null);
        Wait.until("funnel shown", () -> results.findViewById(R.id.funnel_start_title).getVisibility() == View.VISIBLE);
        assertEquals("Faster plans near you", ((TextView) results.findViewById(R.id.funnel_start_title)).getText().toString());
        JSONObject sent = new JSONObject(StubServer.received("/funnel").get(funnels));
        assertEquals(12.5, sent.getDouble("download"), 0.001);
        assertEquals("home", sent.getString("ssid"));

        new Comparison().test(activity, results, "WiFi", null, null, "home", null, null, "10.0.0.2", "isp", null, 12.5f, 3.5f, null);
        Wait.until("comparison sent", () -> StubServer.received("/comparison").size() > comparisons);
        assertEquals("isp", new JSONObject(StubServer.received("/comparison").get(comparisons)).getString("isp"));
    }
}
