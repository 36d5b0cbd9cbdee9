package org.torvodor.speedtest;

import android.content.Context;

/**
 * The ping stage of SpeedTestProcedure (see PingPlusServerTest).
 */
public class PingSpeed extends PingPlusServerTest {

    public PingSpeed(Context context, String serverURL, boolean sendUpdates) {
        super(context, serverURL, sendUpdates);
    }
}
