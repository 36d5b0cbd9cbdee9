/*
 * Times reachability checks made with InetAddress.isReachable using SystemClock.elapsedRealtime,
 * and resolves a URL's host into the address to check.
 */
package org.torvodor.speedtest;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class PingIsReachable {
    public static long pingServer(InetAddress ipaddress, int timeoutMS) {
        // 9999 is returned when the host does not answer or an IOException occurs.
        long delay = 9999L;

        long start = 0;
        long end = 0;

        try {

            start = SystemClock.elapsedRealtime();
            // The timeout passed is 50 ms longer than the one requested.
            boolean x = ipaddress.isReachable(timeoutMS+50);
            end = SystemClock.elapsedRealtime();

            if(x){
                delay = (end-start);
            }
        } catch (IOException e) {
        }

        return delay;
    }
    /**
     * Returns null when the URL is malformed or its host cannot be resolved.
     */
    public InetAddress getInetAddressFromURL(String url) {

        try {
            return InetAddress.getByName(new URL(url).getHost());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
