package org.torvodor.parse;

import android.app.Activity;
import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvodor.settings.Post;
import org.torvodor.settings.Wait;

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
    public void remoteSettingsComeFromTheParseServer() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).get();
        assertEquals(201, Post.json("parse/classes/URLServer", "{\"emailAndroid\":\"help@support.example\",\"blog\":\"http://127.0.0.1:18080/blog\"}"));

        new ParseInitialize().initialize(context);
        new ParseCheckForUpdates().urlUpdates(context);

        Wait.until("URLServer read", () -> context.getSharedPreferences("Settings", 0).getString("emailAndroid", null) != null);
        assertEquals("help@support.example", context.getSharedPreferences("Settings", 0).getString("emailAndroid", null));
        assertEquals("http://127.0.0.1:18080/blog", context.getSharedPreferences("Settings", 0).getString("blogURL", null));
    }
}
