/*
 * A full-screen dialog collects email and password, adds a device uuid, model and OS release, and
 * posts them as JSON to the login endpoint on an AsyncTask. When the server answers HTTP 200 with
 * an id and token, these are stored through User.setUserCredentials and the dialog closes. Any
 * other outcome shows an error message through UserAccount. The login button is disabled while a
 * request is pending and re-enabled on every outcome. The sign-up and reset buttons hand over to
 * SignUpDialog or the reset flow and close this dialog.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class LogInDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    private Button back, logIn, signUp, passwordReset;
    private EditText email, password;

    public LogInDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_login_view);

        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        back = (Button) findViewById(R.id.login_button_back);
        back.setOnClickListener(this);
        logIn = (Button) findViewById(R.id.login_button_login);
        logIn.setOnClickListener(this);
        signUp = (Button) findViewById(R.id.login_button_signup);
        signUp.setOnClickListener(this);
        passwordReset = (Button) findViewById(R.id.login_button_reset_password);
        passwordReset.setOnClickListener(this);

        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);

    }

    @Override
    public void onClick(View v) {

        // Only the sign-up branch assigns this.
        Dialog dialog = null;

        int id = v.getId();
        if (id == R.id.login_button_back) {
            dismiss();
        } else if (id == R.id.login_button_login) {

            // Disabled so repeated taps cannot start parallel requests; every later path turns it
            // back on, either in the else branch below or in onPostExecute.
            logIn.setClickable(false);

            final String emailString = email.getText().toString();
            final String passwordString = password.getText().toString();

            // Only empty strings are rejected here, so input made only of whitespace still goes to
            // the server.
            if (!emailString.equalsIgnoreCase("") && !passwordString.equalsIgnoreCase("")) {

                JSONObject user = new JSONObject();

                // Each field is put in its own try block, so a failure on one field still lets the
                // remaining fields be added.
                try {
                    user.put("email", emailString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user.put("password", passwordString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.put("uuid", User.getUuid(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    user.put("device", Build.MANUFACTURER + " " + Build.MODEL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    user.put("os", Build.VERSION.RELEASE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }


                // The endpoint is the API_URL string resource with "/login" appended.
                String urlString = String.format(Locale.ENGLISH,
                        "%s/login",
                        activity.getResources().getString(
                                org.torvodor.speedspotapi.R.string.API_URL)
                );

                // The dialog itself is passed so the task can close it after a successful login;
                // the execute argument is ignored by doInBackground.
                new startServerRequest(activity, user, urlString, logIn, this).execute("");


            } else {

                new UserAccount().informationMissing(activity);
                logIn.setClickable(true);
            }

        } else if (id == R.id.login_button_signup) {
            // The sign-up dialog gets a transparent window background and is shown before this
            // dialog is dismissed.
            dialog = new SignUpDialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dismiss();
        } else if (id == R.id.login_button_reset_password) {
            new UserAccount().resetPasswordDialog(activity);
            // The reset-password flow is opened and an analytics event is logged before the login
            // dialog closes.
            AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountResetPassword, null, false, true);
            dismiss();

        } else {
            dismiss();
        }
    }


    /**
     * Sends the login request to the server and stores the returned credentials.
     */
    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Activity activity;
        JSONObject user;
        String url;
        Button logIn;
        Dialog d;

        private startServerRequest(Activity activity, JSONObject user, String url, Button logIn, Dialog d) {

            this.activity = activity;
            this.user = user;
            this.url = url;
            this.logIn = logIn;
            this.d = d;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {

            // Runs off the UI thread. onPostExecute reads the returned map by the keys
            // "ResponseCode", expected as an Integer, and "Response", expected as the body string.
            return new ServerRequests().postJsonRequestWithResponseMap(
                    this.url, 10000, this.user);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            // A null map, or one without a status code, ends in "Login Error - 4".
            if (result != null && result.get("ResponseCode") != null) {

                // Only HTTP 200 counts as success; any other code takes the branch that shows the
                // server's message.
                if ((Integer) result.get("ResponseCode") == HttpURLConnection.HTTP_OK) {
                    try {
                        if(result.get("Response") != null) {

                            // The body must be JSON with an integer "id" and a string "token". A
                            // missing body gives "Login Error - 1"; an unparseable body or a
                            // missing key gives "Login Error - 2".
                            JSONObject reader = new JSONObject((String) result.get("Response"));

                            int id = reader.getInt("id");
                            String token = reader.getString("token");

                            // Storing id and token is what logs the user in; the dialog closes
                            // only on this path.
                            User.setUserCredentials(activity, id,token);

                            logIn.setClickable(true);
                            d.dismiss();
                        }else{
                            new UserAccount().customLoginError(activity,"Login Error - 1");
                            logIn.setClickable(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        new UserAccount().customLoginError(activity,"Login Error - 2");
                        logIn.setClickable(true);
                    }

                } else{

                    // This fallback is kept when the body is absent, is not JSON, or has no
                    // "message" string.
                    String errorMessage = "Login Error - 3";

                    if(result.get("Response") != null){

                        try {

                            JSONObject reader = new JSONObject((String) result.get("Response"));
                            errorMessage = reader.getString("message");

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    new UserAccount().customLoginError(activity,errorMessage);
                    logIn.setClickable(true);
                }


            } else {
                new UserAccount().customLoginError(activity, "Login Error - 4");
                logIn.setClickable(true);
            }
        }
    }
}
