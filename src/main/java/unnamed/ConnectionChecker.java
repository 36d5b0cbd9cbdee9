package unnamed;

import android.content.Context;

import org.torvodor.speedtest.NetworkInformation;

/** Whether the device has a Wi-Fi, cellular or ethernet connection (NetworkInformation). */
public class ConnectionChecker {

    public boolean isConnected(Context context) {
        NetworkInformation networkInformation = new NetworkInformation(context);
        return networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet();
    }
}
