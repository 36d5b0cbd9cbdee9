package com.raltatia.sdk.current.common.network;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a test server's host name to its address off the main thread.
 */
public class IpHostDetector {

    public interface IpHostDetectorListener {
        /** The address is null when the host could not be resolved. */
        void onIpHostDetected(String host, String ip);
    }

    public static class IpHostDetectorTask extends AsyncTask<String, Void, String> {
        private final IpHostDetectorListener listener;
        private String host;

        public IpHostDetectorTask(IpHostDetectorListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... hosts) {
            host = hosts.length > 0 ? hosts[0] : null;
            if (host == null) {
                return null;
            }
            try {
                return InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException | SecurityException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String ip) {
            if (listener != null) {
                listener.onIpHostDetected(host, ip);
            }
        }
    }
}
