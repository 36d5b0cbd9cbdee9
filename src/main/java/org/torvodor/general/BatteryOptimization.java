/*
 * Checks whether the app is exempt from battery optimization and, when it is not, shows a warning
 * dialog whose settings button opens the system battery-optimization list.
 * isIgnoringBatteryOptimizations drives the dialog: below API 23 it returns true, so no dialog
 * appears on those devices. The package name checked comes from a string resource rather than from
 * the running context.
 */
package org.torvodor.general;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

public class BatteryOptimization {
    public boolean isIgnoringBatteryOptimizations(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // It's a new device, that might doze the device,
            // so the battery optimization settings have to be checked!
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The package looked up is the one named in the PackageName string resource, not
                // the context's own package.
                return powerManager.isIgnoringBatteryOptimizations(context.getResources().getString(R.string.PackageName));
            } catch (Exception e){
                // Any failure here counts as not exempt, which makes
                // showWarningOfBatteryOptimization display its dialog.
                return false;
            }
        }
        else{
            // If this is an older devices that can't doze, return true
            // (no problem with exact timing mechanisms)
            return true;
        }
    }

    /**
     * Uses API 19 as its threshold, while isIgnoringBatteryOptimizations uses API 23; the two
     * checks are independent of each other.
     */
    public boolean deviceCanDoze(){
        return (android.os.Build.VERSION.SDK_INT >= 19);
    }

    public void gotoIgnoreBatteryOptimizations(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // If no activity can handle the settings action, the exception is swallowed and the button
        // click simply does nothing.
        try{
            context.startActivity(intent);
        } catch (Exception e){    }
    }

    public void showWarningOfBatteryOptimization(final Context context){
        // If battery optimization hasn't been ignored, show an info popup with a link
        // to the battery optimization activity
        if (!isIgnoringBatteryOptimizations(context)){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.warning_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Image setup failures are only logged; the dialog is still shown, just without the
            // picture.
            try {
                ImageView warning_image = (ImageView)dialog.findViewById(R.id.warning_dialog_image);
                warning_image.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_optimisation_setting));
                warning_image.setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }

            ((TextView)dialog.findViewById(R.id.warning_dialog_title)).setText(context.getResources().getString(R.string.TimingMightNotBeExact));
            ((TextView)dialog.findViewById(R.id.warning_dialog_text)).setText(context.getResources().getString(R.string.TimingMightNotBeExactText));

            // The layout's no button is reused as the settings link: it opens the battery settings
            // screen and then closes the dialog.
            final Button btnNo = (Button)dialog.findViewById(R.id.warning_dialog_button_no);
            btnNo.setText(R.string.BatterySettings);
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoIgnoreBatteryOptimizations(context);
                    dialog.dismiss();
                }
            });

            // OK only dismisses and stores nothing, so the warning appears again on the next call
            // while the app is still not exempt.
            final Button btnOK = (Button)dialog.findViewById(R.id.warning_dialog_button_ok);
            btnOK.setText(R.string.OK);
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
