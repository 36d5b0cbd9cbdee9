/*
 * Shows the account dialogs. Each one uses the shared warning_dialog layout with no title and a
 * transparent window background, and turns on only the title, text, edit field and buttons it
 * needs. The account dialog offers log in or log out. Logging in opens LogInDialog; logging out
 * clears the session and broadcasts a history refresh. The password reset dialog checks the email
 * locally first. A background task then posts it to the API's forgot endpoint and reports the
 * outcome through customPasswordResetError. Most dialogs log an analytics event once shown.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

/**
 * Holds no state. Each method builds a new Dialog bound to the Activity it is given, so one
 * instance can serve any number of calls.
 */
public class UserAccount {

    /**
     * The confirm button's label follows the login state when the dialog opens. The click handler
     * checks User.loggedIn again, so the action follows the current state even if it changed while
     * the dialog was open.
     */
    public void userAccountDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        // Removes the default dialog frame so the layout's own background is what shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.TorvoDorAccount);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(R.string.TorvoDorAccountText);
        Button deny = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
        deny.setText(R.string.Cancel);
        deny.setVisibility(View.VISIBLE);
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The separator is shown only in the two-button layouts, between the cancel and confirm
        // buttons.
        dialog.findViewById(R.id.warning_dialog_button_separator).setVisibility(View.VISIBLE);
        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
        ok.setVisibility(View.VISIBLE);
        if (!User.loggedIn(activity)) ok.setText(R.string.LogIn);
        else ok.setText(R.string.LogOut);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.loggedIn(activity)) {
                    LogInDialog logInDialog = new LogInDialog(activity);
                    // LogInDialog gets the same transparent window background as these dialogs, so
                    // it matches them.
                    logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    logInDialog.show();

                    AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountLoginDialog, null, false, true);
                } else {
                    new Logout().logout(activity);
                    // Runs after logout so that receivers of the full history update refresh for
                    // the signed-out state.
                    updateHistroyBroadcast(activity);

                    AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountLogout, null, false, true);
                }
                // Both branches close this dialog after acting. The login branch has already
                // opened its own dialog by this point.
                dialog.dismiss();
            }
        });
        dialog.show();

        // Logged every time the dialog opens, whichever button is pressed later.
        AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountButton, null, false, true);
    }

    /**
     * Uses the single warning_dialog_button_ok button rather than the yes/no pair.
     */
    public void informationMissing(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.MissingInformationTitle);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(R.string.MissingInformation);

        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountInfoMissing, null, false, true);
    }

    public void faultyEmail(final Activity activity, String email) {
        // The email is inserted through the resource string's format placeholder. If the resource
        // had no placeholder, the text would show without the address.
        String text = String.format(activity.getResources().getString(R.string.MissingInformationEmailInvalid), email);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.MissingInformationTitle);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(text);

        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountFaultyEmail, null, false, true);
    }

    /**
     * Showing is guarded because a dialog cannot be attached to an Activity that is finishing. Any
     * exception from show() is swallowed, so this method never throws from there.
     */
    public void customSignupError(final Activity activity, String errorMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.SignUpError);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(errorMessage);

        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            if (activity != null) {
                if (!activity.isFinishing()) dialog.show();
            }
        } catch (Exception e) { }

        // Logged even when the guard above skipped showing the dialog.
        AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountSignupError, null, false, true);
    }

    public void customLoginError(final Activity activity, String errorMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.LogInError);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(errorMessage);

        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (activity != null) {
                if (!activity.isFinishing()) dialog.show();
            }
        } catch (Exception e) { }

        AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountLoginError, null, false, true);
    }

    /**
     * The reset task calls this for both its success message and its error messages. Unlike the
     * sign-up and login versions, it logs no analytics event.
     */
    public void customPasswordResetError(final Activity activity, String errorMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.PasswordReset);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(errorMessage);

        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (activity != null) {
                if (!activity.isFinishing()) dialog.show();
            }
        } catch (Exception e) { }
    }

    /**
     * On an invalid address the input dialog stays open and faultyEmail is shown on top of it. On
     * a valid one, the request task decides whether to close it.
     */
    public void resetPasswordDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.warning_dialog_title)).setText(R.string.PasswordReset);
        ((TextView) dialog.findViewById(R.id.warning_dialog_text)).setText(R.string.PasswordResetText);
        final EditText emailEditText = (EditText) dialog.findViewById(R.id.warning_dialog_edit_text);
        emailEditText.setHint(activity.getResources().getString(R.string.Email));
        // Sets the keyboard and field behavior to email entry.
        emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setVisibility(View.VISIBLE);

        Button deny = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
        deny.setText(R.string.Cancel);
        deny.setVisibility(View.VISIBLE);
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.warning_dialog_button_separator).setVisibility(View.VISIBLE);
        Button ok = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.OK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString();
                // An empty field fails this match, so it goes to faultyEmail like any other
                // malformed address.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // The "" argument reaches doInBackground as arg0, which is never read.
                    new startForgotPassowrtServerRequest(activity, email, dialog).execute("");
                } else {
                    faultyEmail(activity, email);
                }
            }
        });
        dialog.show();
    }

    /**
     * Keeps the Activity, the email and the input dialog so the UI-thread callback can format
     * messages and close the input dialog on success.
     */
    private class startForgotPassowrtServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Activity activity;
        String email;
        Dialog dialog;

        private startForgotPassowrtServerRequest(Activity activity, String email, Dialog dialog) {
            this.activity = activity;
            this.email = email;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, Object> doInBackground(String... arg0) {
            String baseUrl = activity.getResources().getString(org.torvodor.speedspotapi.R.string.API_URL);
            // A fixed locale keeps the URL format the same on any device locale. A base value B
            // becomes "B/forgot".
            String url = String.format(Locale.ENGLISH, "%s/forgot", baseUrl);
            JSONObject passwordResetData = new JSONObject();
            try {
                passwordResetData.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The returned map is read in onPostExecute through "ResponseCode", which is cast to
            // Integer, and "Response", which is cast to String and holds the raw body.
            return new ServerRequests().postJsonRequestWithResponseMap(url, 10000, passwordResetData);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> jsonResponse) {
            // A null map, or one without a response code, is treated as no connection.
            if (jsonResponse != null && jsonResponse.get("ResponseCode") != null) {
                // On 200 the success text with the email goes through the reset-titled dialog and
                // the input dialog closes. On other codes the input dialog stays open so the user
                // can retry.
                if ((Integer) jsonResponse.get("ResponseCode") == 200) {
                    String errorMessage;
                    errorMessage = String.format(activity.getResources().getString(R.string.PasswordResetFinalText), email);
                    customPasswordResetError(activity, errorMessage);
                    dialog.dismiss();
                } else {
                    // Shown when the body is missing or has no parseable "message" field.
                    String errorMessage = "Reset Error - 1";
                    if (jsonResponse.get("Response") != null) {
                        try {
                            String string = (String) jsonResponse.get("Response");
                            // A body such as {"message":"Unknown email"} would display "Unknown
                            // email".
                            JSONObject jsonObject = new JSONObject(string);
                            errorMessage = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    customPasswordResetError(activity, errorMessage);
                }
            } else {
                customPasswordResetError(activity, "Reset Error - no connection");
            }
        }
    }

    /**
     * Sends the "HistoryUpdate" action with FullUpdate=true through LocalBroadcastManager, so only
     * receivers registered with it in this process see it. A null context sends nothing.
     */
    private void updateHistroyBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent("HistoryUpdate");
            intent.putExtra("FullUpdate", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
