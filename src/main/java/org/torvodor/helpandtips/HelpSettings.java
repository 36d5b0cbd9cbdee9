package org.torvodor.helpandtips;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

/**
 * Help preferences live in the "HelpAndTips" file: "ShowHelp" is the global switch and each object
 * name is a per-topic flag, all defaulting to true.
 */
public class HelpSettings {

    /**
     * @param context - Context to get access to shared preferences
     * @return Boolean is true, the help should be shown to the user
     * The user can activate and deactivate the help management
     * When first called, this method returns true
     */
    public boolean showHelp(final Context context) {
        // A null context means no help is shown.
        if (context != null) {
            SharedPreferences sharedPref;
            sharedPref = context.getSharedPreferences("HelpAndTips", Context.MODE_PRIVATE);

            return sharedPref.getBoolean("ShowHelp", true);

        } else {
            return false;
        }
    }

    /**
     * @param context  - Context to get access to shared preferences
     * @param showHelp - Boolean to set the state of the help
     */
    public void setShowHelp(final Context context, boolean showHelp) {
        if (context != null) {
            SharedPreferences sharedPref;
            sharedPref = context.getSharedPreferences("HelpAndTips", Context.MODE_PRIVATE);

            // apply() writes asynchronously, so the change is visible in memory at once but may
            // reach disk later.
            sharedPref.edit().putBoolean("ShowHelp", showHelp).apply();
        }
    }

    /**
     * @param context  - Context to get access to shared preferences
     * @param object - String to define the object for which the help is wanted
     * @return - Boolean if the help should be shown or not for the object
     * If user don't want any help shown, this method return always false
     * By default, help is shown (when no help was shown before)
     */
    public boolean showHelpForObject(final Context context, String object){
        // Per-topic help is shown only if the global switch is on and the topic was not dismissed;
        // a null context or object gives false.
        if (context != null) {
            if (object != null) {
                if (showHelp(context)) {
                    SharedPreferences sharedPref;
                    sharedPref = context.getSharedPreferences("HelpAndTips", Context.MODE_PRIVATE);

                    return sharedPref.getBoolean(object, true);
                }
            }
        }

        return false;
    }

    /**
     * A null context or object is ignored without writing anything.
     */
    public void setShowHelpForObject(final Context context, String object, boolean showHelpForObject) {
        if (context != null) {
            if (object != null) {
                SharedPreferences sharedPref;
                sharedPref = context.getSharedPreferences("HelpAndTips", Context.MODE_PRIVATE);
                sharedPref.edit().putBoolean(object, showHelpForObject).apply();
            }
        }
    }

    /**
     * Builds and shows a help dialog; null text or image arguments leave those views at the
     * layout's default visibility.
     */
    public void displayHelpWindow(final Context context, final String object, String text1, final Drawable imageDrawable, String imageSize, String text2) {
        final Dialog help_dialog = new Dialog(context);
        help_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        help_dialog.setContentView(R.layout.help_dialog);
        // Transparent window background so the layout's own background forms the visible dialog
        // shape.
        help_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (text1 != null) {
            TextView help_dialog_text1;
            help_dialog_text1 = (TextView) help_dialog.findViewById(R.id.help_dialog_text1);
            help_dialog_text1.setText(text1);
            help_dialog_text1.setVisibility(View.VISIBLE);
        }

        if (imageDrawable != null) {
            try {
                ImageView help_dialog_image;

                // imageSize accepts "small", "medium" or "large" ignoring case; anything else,
                // including null, uses the small image view.
                if (imageSize != null && imageSize.equalsIgnoreCase("small")) {
                    help_dialog_image = (ImageView) help_dialog.findViewById(R.id.help_dialog_image_small);
                } else if (imageSize != null && imageSize.equalsIgnoreCase("medium")) {
                    help_dialog_image = (ImageView) help_dialog.findViewById(R.id.help_dialog_image_medium);
                } else if (imageSize != null && imageSize.equalsIgnoreCase("large")) {
                    help_dialog_image = (ImageView) help_dialog.findViewById(R.id.help_dialog_image_large);
                } else {
                    help_dialog_image = (ImageView) help_dialog.findViewById(R.id.help_dialog_image_small);
                }
                help_dialog_image.setImageDrawable(imageDrawable);
                help_dialog_image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (text2 != null) {
            TextView help_dialog_text2;
            help_dialog_text2 = (TextView) help_dialog.findViewById(R.id.help_dialog_text2);
            help_dialog_text2.setText(text2);
            help_dialog_text2.setVisibility(View.VISIBLE);
        }

        final CheckBox help_dialog_showTips;
        help_dialog_showTips = (CheckBox) help_dialog.findViewById(R.id.help_dialog_showTips);
        // The checkbox starts checked; unchecking it before "Got it" turns off all help.
        help_dialog_showTips.setChecked(true);

        //Buttons
        Button help_dialog_button_showAgain = (Button) help_dialog.findViewById(R.id.help_dialog_button_showAgain);
        // "Show again" only closes the dialog, so the topic flag stays true and the help can
        // appear next time.
        help_dialog_button_showAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                help_dialog.dismiss();
            }
        });

        Button help_dialog_button_gotIt = (Button) help_dialog.findViewById(R.id.help_dialog_button_gotIt);
        help_dialog_button_gotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!help_dialog_showTips.isChecked()) {
                    setShowHelp(context, false);
                }
                // "Got it" always marks this topic as seen, whatever the checkbox says.
                setShowHelpForObject(context, object, false);

                help_dialog.dismiss();
            }
        });

        // show() can throw when the context can no longer host a window; that case is swallowed so
        // callers are not interrupted.
        try {
            help_dialog.show();
        } catch (Exception e) {
            // Failures to show the dialog are ignored
        }
    }
}
