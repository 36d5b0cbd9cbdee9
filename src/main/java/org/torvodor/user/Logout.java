/*
 * Posts the stored access token as JSON to the API_URL + "/logout" endpoint on an AsyncTask and
 * clears the stored credentials. Deletion happens right after the task is started, without waiting
 * for the server, so the device is logged out even if the request fails. The server's reply is
 * only written to the log.
 */
package org.torvodor.user;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class Logout {

    public void logout(Context context) {

        JSONObject user = new JSONObject();

        try {
            // If building the JSON fails, no request is sent, but the credentials below are still
            // deleted.
            user.put("access_token", User.getUserToken(context));


            String urlString = String.format(Locale.ENGLISH,
                    "%s/logout",
                    context.getResources().getString(
                            org.torvodor.speedspotapi.R.string.API_URL)
            );

            new startServerRequest(context, user, urlString).execute("");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs once execute returns, before the background request finishes; the token has already
        // been copied into the JSON body.
        User.deleteUserCredentials(context);
    }

    /**
     * Sends the logout request to the server.
     */
    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Context context;
        JSONObject user;
        String url;

        private startServerRequest(Context context, JSONObject user, String url) {

            this.context = context;
            this.user = user;
            this.url = url;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {

            return new ServerRequests().postJsonRequestWithResponseMap(
                    this.url, 10000, this.user);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            // The reply map, or "null" when there is none, is only logged and has no other effect.
            Log.e("logout", result + "");
        }
    }
}
