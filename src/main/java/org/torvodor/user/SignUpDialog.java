/*
 * A full-screen dialog collects names, email and password. It checks that email and password are
 * present and that the email is well formed. It then posts these with the device model, OS
 * release, language and uuid as JSON to the signup endpoint on an AsyncTask. When the server
 * answers HTTP 200 with an id and token, these are stored through User.setUserCredentials, so the
 * user is logged in at once and the dialog closes. Any other outcome shows an error through
 * UserAccount. The back button returns to LogInDialog.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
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
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class SignUpDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private Button back, signUp;
    private EditText email,password,firstname,lastname;

    public SignUpDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_signup_view);

        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        back = (Button) findViewById(R.id.signup_button_back);
        back.setOnClickListener(this);
        signUp = (Button) findViewById(R.id.signup_button_signup);
        signUp.setOnClickListener(this);

        firstname = (EditText) findViewById(R.id.signup_firstname);
        lastname = (EditText) findViewById(R.id.signup_lastname);
        email = (EditText) findViewById(R.id.signup_email);
        password = (EditText) findViewById(R.id.signup_password);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.signup_button_back) {

            // Back builds a new LogInDialog with a transparent background and shows it before this
            // dialog is dismissed.
            LogInDialog logInDialog = new LogInDialog(activity);
            logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            logInDialog.show();
            dismiss();
        } else if (id == R.id.signup_button_signup) {

            // Disabled so repeated taps cannot start parallel requests; each path below, or
            // onPostExecute, turns it back on.
            signUp.setClickable(false);

            String firstnameString = firstname.getText().toString();
            String lastnameString = lastname.getText().toString();
            final String passwordString = password.getText().toString();
            final String emailString = email.getText().toString();

            // First and last name are not checked and may be sent empty; only an empty password or
            // email is rejected, so whitespace-only input passes.
            if (!passwordString.equalsIgnoreCase("") && !emailString.equalsIgnoreCase("")) {

                // A malformed email keeps the dialog open with an error and sends no request.
                if(!isEmailValid(emailString)){
                    new UserAccount().faultyEmail(activity,emailString);
                    signUp.setClickable(true);

                }else {

                    JSONObject user = new JSONObject();

                    // Each field is put in its own try block, so a failure on one field still lets
                    // the remaining fields be added.
                    try {
                        user.put("firstname", firstnameString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        user.put("lastname", lastnameString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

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

                    try {
                        // getISO3Language gives the three-letter ISO 639 code of the default
                        // locale.
                        user.put("language", Locale.getDefault().getISO3Language());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        user.put("uuid", User.getUuid(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The endpoint is the API_URL string resource with "/signup" appended.
                    String urlString = String.format(Locale.ENGLISH,
                            "%s/signup",
                            this.activity.getResources().getString(
                                    org.torvodor.speedspotapi.R.string.API_URL)
                    );

                    // The dialog itself is passed so the task can close it after a successful
                    // sign-up; the execute argument is ignored by doInBackground.
                    new startServerRequest(activity, user, urlString, signUp, this).execute("");
                }
            } else {

                new UserAccount().informationMissing(activity);
                signUp.setClickable(true);
            }

        } else {
            dismiss();
        }
    }

    private boolean isEmailValid(CharSequence email) {
        // matches() requires the whole input to fit Android's EMAIL_ADDRESS pattern, not just a
        // part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the sign-up request to the server and stores the returned credentials.
     */
    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Activity activity;
        JSONObject user;
        String url;
        Button signUp;
        Dialog d;

        private startServerRequest(Activity activity, JSONObject user, String url, Button signup, Dialog d) {

            this.activity = activity;
            this.user = user;
            this.url = url;
            this.signUp = signup;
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

            // A null map, or one without a status code, ends in "unknown-4".
            if (result != null && result.get("ResponseCode") != null) {

                if ((Integer) result.get("ResponseCode") == HttpURLConnection.HTTP_OK) {
                    try {

                        // On HTTP 200 the body must be JSON with an integer "id" and a string
                        // "token". A missing body gives "unknown-1"; an unparseable body or a
                        // missing key gives "unknown-2".
                        if(result.get("Response") != null) {

                            JSONObject reader = new JSONObject((String) result.get("Response"));

                            int id = reader.getInt("id");
                            String token = reader.getString("token");

                            // Storing the returned credentials logs the new user in directly, with
                            // no separate login step; the dialog closes only on this path.
                            User.setUserCredentials(activity, id, token);

                            signUp.setClickable(true);
                            d.dismiss();
                        }else{

                            new UserAccount().customSignupError(activity,"unknown-1");
                            signUp.setClickable(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();


                        new UserAccount().customSignupError(activity,"unknown-2");
                        signUp.setClickable(true);
                    }

                } else {

                    // This fallback is kept when the body is absent, is not JSON, or has no
                    // "message" string.
                    String errorMessage = "unknown-error";

                    if(result.get("Response") != null){

                        try {

                            JSONObject reader = new JSONObject((String) result.get("Response"));
                            errorMessage = reader.getString("message");

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    new UserAccount().customSignupError(activity,errorMessage);
                    signUp.setClickable(true);
                }


            } else {

                new UserAccount().customSignupError(activity, "unknown-4");
                signUp.setClickable(true);
            }
        }
    }
}
