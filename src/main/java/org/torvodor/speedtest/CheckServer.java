package org.torvodor.speedtest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Whether a test server answers: a HEAD request to its download file returns 200.
 */
public class CheckServer {

    static final int TIMEOUT_MS = 2000;

    public boolean checkServer(String downloadURL) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadURL).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
