package org.torvodor.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Plain HTTP requests to the app's servers: GET and JSON POST with a timeout in ms.
 */
public class ServerRequests {

    /**
     * Returns the body of a GET request, or null when the request fails or the server does not
     * answer with 200.
     */
    public String getRequest(String url, int timeoutInMS) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutInMS);
            connection.setReadTimeout(timeoutInMS);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            return readStream(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Posts the JSON object and returns the response body, or null when the request fails.
     */
    public String postJsonRequestWithResponse(String url, int timeoutInMS, JSONObject json) {
        HashMap<String, Object> response = postJsonRequestWithResponseMap(url, timeoutInMS, json);
        if (response == null) return null;
        return (String) response.get("Response");
    }

    /**
     * Posts the JSON object; the map holds "ResponseCode" (Integer) and "Response" (the body as
     * String), or is null when no answer came.
     */
    public HashMap<String, Object> postJsonRequestWithResponseMap(String url, int timeoutInMS, JSONObject json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutInMS);
            connection.setReadTimeout(timeoutInMS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = (json != null ? json.toString() : "{}").getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            HashMap<String, Object> result = new HashMap<>();
            int code = connection.getResponseCode();
            result.put("ResponseCode", code);
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.put("Response", in != null ? readStream(in) : null);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
