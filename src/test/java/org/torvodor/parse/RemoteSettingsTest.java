package org.torvodor.parse;

import android.content.Context;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Post;
import org.torvodor.settings.Wait;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RemoteSettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theStartReadsTheURLsAndTheTestServersFromTheParseServer() throws Exception {
        assertEquals(201, Post.json("parse/classes/URLServer", "{\"emailAndroid\":\"help@support.example\",\"blog\":\"http://127.0.0.1:18080/blog\"}"));
        String serverId;
        try (InputStream in = new URL(StubServer.URL + "parse/classes/Servers").openStream()) {
            serverId = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getJSONArray("results").getJSONObject(0).getString("objectId");
        }

        MainActivity main = Launch.main().get();

        Wait.until("URLServer read", () -> main.getSharedPreferences("Settings", 0).getString("emailAndroid", null) != null);
        assertEquals("help@support.example", main.getSharedPreferences("Settings", 0).getString("emailAndroid", null));
        assertEquals("http://127.0.0.1:18080/blog", main.getSharedPreferences("Settings", 0).getString("blogURL", null));
        // DetermineBestServer pings the servers of the class "Servers" and keeps the best one
        Wait.until("best server kept", () -> main.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("ServerID", null) != null);
        assertEquals(serverId, main.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("ServerID", null));
        assertEquals(StubServer.URL + "speedtest/upload", main.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("uURL", null));
    }
}
