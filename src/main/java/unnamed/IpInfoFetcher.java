package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.torvodor.speedtest.ExternalIP;

/** The public IP, ISP and IP location lookup (ExternalIP). */
public class IpInfoFetcher extends ExternalIP {

    public IpInfoFetcher(Context context) {
        super(context);
    }

    public HashMap<String, Object> fetch(int timeoutInMS) {
        return startExternalIP(timeoutInMS);
    }
}
