package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.torvodor.speedtest.GeneralSpeedTestInformation;

/** The connection, device and network data of a test (GeneralSpeedTestInformation). */
public class NetworkInfoCollector extends GeneralSpeedTestInformation {

    public NetworkInfoCollector(Context context) {
        super(context);
    }

    public HashMap<String, Object> collect(HashMap<String, Object> data) {
        return getGeneralInformation(data);
    }
}
