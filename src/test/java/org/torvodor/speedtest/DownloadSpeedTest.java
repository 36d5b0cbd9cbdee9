package org.torvodor.speedtest;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealTimeSleep.class)
public class DownloadSpeedTest {

    /** A download server that refuses the connection gives no byte: the download is not reported as successful. */
    @Test
    public void aRefusedDownloadIsNotSuccessful() {
        HashMap<String, Object> result = new DownloadSpeed(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/",
                "random4000x4000.jpg", false, 1L).startDownloadTest(new HashMap<String, Object>());
        assertNull(result.get("DownloadSuccessful"));
    }
}
