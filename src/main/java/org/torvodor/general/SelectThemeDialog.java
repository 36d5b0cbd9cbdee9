package org.torvodor.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class SelectThemeDialog {
    /**
     * Shown once, until any choice, Done or cancel marks the theme as selected. Dismissing the
     * dialog from code does not count as a cancel.
     */
    public void selectTheme(final Activity activity){
        boolean selected = getThemeSelected(activity);
        if (!selected){
            // Only consider showing the dialog, if the theme selection is activated in the resources
            if (activity
                    .getResources()
                    .getBoolean(R.bool.settingsThemesActive)){
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_theme);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final GetAttributes getAttributes = new GetAttributes();

                dialog.findViewById(R.id.ThemeLight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Use GetAttributes class to write the preference change
                        getAttributes.changeTheme(activity,"Light");
                        // The order differs from the Dark handler, but changeTheme only schedules
                        // the recreate, so the flag is written either way.
                        setThemeSelected(activity, true); // Set theme as selected - so no other pop-up is displayed in future

                        AnalyticsEvent.log(activity, AnalyticsEventNames.themeStartupLight, null,true, true);
                        dialog.dismiss();
                    }
                });

                final View DarkThemeView = dialog.findViewById(R.id.ThemeDark);
                DarkThemeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Use GetAttributes class to write the preference change
                        getAttributes.changeTheme(activity,"Dark");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.themeStartupDark, null,true, true);
                        setThemeSelected(activity, true); // Set theme as selected - so no other pop-up is displayed in future
                        dialog.dismiss();
                    }
                });
                // The Dark option is hidden unless a remote or general setting turns it on.
                if (GeneralSettings.themePopupGrey(activity)){
                    DarkThemeView.setVisibility(View.VISIBLE);
                } else {
                    DarkThemeView.setVisibility(View.GONE);
                }

                dialog.findViewById(R.id.ThemeBlack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Use GetAttributes class to write the preference change
                        getAttributes.changeTheme(activity,"Black");
                        setThemeSelected(activity, true); // Set theme as selected - so no other pop-up is displayed in future

                        AnalyticsEvent.log(activity, AnalyticsEventNames.themeStartupBlack, null,true, true);
                        dialog.dismiss();
                    }
                });

                final Button doneButton = (Button) dialog.findViewById(R.id.select_theme_done);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setThemeSelected(activity, true); // Set theme as selected - so no other pop-up is displayed in future
                        dialog.dismiss();
                    }
                });
                // Done is hidden, so leaving the dialog without choosing a theme happens only by
                // cancelling.
                doneButton.setVisibility(View.GONE);
                dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Cancelling counts as keeping the default theme and also ends future
                        // prompts.
                        AnalyticsEvent.log(activity, AnalyticsEventNames.themeStartupDefault, null,true, true);
                        setThemeSelected(activity, true); // Set theme as selected - so no other pop-up is displayed in future
                    }
                });

                try{
                    // Any exception is swallowed; the selected flag stays false, so the prompt is
                    // tried again next time.
                    dialog.show(); // Doesn't work, when you try to change decivce configuration
                    // - when you do a screen rotation right before the First Dialog shows up
                    // (android.view.WindowManager$BadTokenException: Unable to add window -- token
                    // is not valid; is your activity running?)
                } catch (Exception e){

                }
            }
        }
    }

    // Set theme selected as true, so the information "this has been selected by the user" is stored
    // and no other pop-up dialog is shown.
    private void setThemeSelected(Context context, boolean selected){
        context.getSharedPreferences("Theme",0).edit().putBoolean("Selected",selected).apply();
    }

    private boolean getThemeSelected(Context context){
        if (context != null){
            return context.getSharedPreferences("Theme",0).getBoolean("Selected",false);
        }
        // Without a context this reports selected, so no dialog is attempted.
        return true;
    }
}
