package unnamed;

import android.content.Context;

import org.torvodor.speedtest.NetworkInformation;

/** The device's own IP on the cellular network (NetworkInformation). */
public class LocalIpResolver extends NetworkInformation {

    public LocalIpResolver(Context context) {
        super(context);
    }

    public String resolve(boolean ipv4) {
        return cellularIP(ipv4);
    }
}
