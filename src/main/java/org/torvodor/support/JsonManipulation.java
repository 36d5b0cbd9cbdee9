package org.torvodor.support;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON to a server (ServerRequests).
 */
public class JsonManipulation {

    /** Posts the tests as {"tests": [...]}; true when the server accepted them (2xx). */
    public boolean sendJSONArryViaPostForIPServer(String url, JSONArray tests, int timeoutInMS) {
        try {
            JSONObject body = new JSONObject();
            body.put("tests", tests);
            HashMap<String, Object> response = new ServerRequests().postJsonRequestWithResponseMap(url, timeoutInMS, body);
            if (response == null || response.get("ResponseCode") == null) return false;
            int code = (Integer) response.get("ResponseCode");
            return code >= HttpURLConnection.HTTP_OK && code < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
