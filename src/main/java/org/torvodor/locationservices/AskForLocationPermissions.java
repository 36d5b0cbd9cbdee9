/*
 * Decides how to ask for fine location permission: ask directly, show an explanation dialog first,
 * or show a short sheet pointing to app settings. askForLocationPermission picks a path from three
 * inputs: the system's rationale flag, the caller's showWhyDialog choice and a persisted
 * "WhyShown" flag. Every path that asks ends in requestLoactionPermission, which also schedules
 * initialization of the external SDKs. whyLocationSSID is a separate dialog that either asks again
 * or opens the app details screen. The permission answer goes to the activity's own result
 * callback under the given request code.
 */
package org.torvodor.locationservices;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtestfragment.SpeedTestAPISingleton;
import org.torvodor.support.InitializeExternalSDKs;

/**
 * Ask for location permissions, show rationale dialogs.
 */

public class AskForLocationPermissions {

    //Ask for location permission, with optional rationale dialog
	public void askForLocationPermission(final Activity activity, final int MY_PERMISSIONS_REQUEST_LOCATION, boolean showWhyDialog) {
		// Nothing happens when permission is already granted. A true rationale flag means the user
		// denied before without blocking further prompts. A false one covers both the first
		// request and a blocked prompt, and the stored WhyShown flag separates the first request
		// from later ones.
		try {
			//Ask for location permission
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {

				//Check if permission's already denied
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.ACCESS_FINE_LOCATION)) {

					//Only show the whyDialog if you want to
					if (showWhyDialog) {
						whyLocationSpeedTest(activity, MY_PERMISSIONS_REQUEST_LOCATION);
					}

					//Request permission without a dialog
					else {
						requestLoactionPermission(activity, MY_PERMISSIONS_REQUEST_LOCATION);
					}
				}

				//Show why dialog if it is the first time asking and you want to show it
				//Or dialog is already shown, just request for location permissions
				else {
					// Example with showWhyDialog true: on the first call WhyShown is false, so the
					// explanation dialog appears and sets it. If the user then blocks the prompt,
					// the next call finds rationale false and WhyShown true, shows the settings
					// sheet and still issues the request, which the system answers without a
					// prompt.
					if (whyShown(activity) || !showWhyDialog) {
						//Location permission denied, point to the app settings
						if (showWhyDialog) {
							noPermissionToast(activity);
						}
                        //Request permission without a dialog
						requestLoactionPermission(activity, MY_PERMISSIONS_REQUEST_LOCATION);
					} else {

						//Location permission denied, explain why it is needed
						whyLocationSpeedTest(activity, MY_PERMISSIONS_REQUEST_LOCATION);
					}
				}
			}
		} catch (Exception e) {
			//On failure, start speed test if the API is initialized
			if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
				// Any exception from the checks or dialogs ends here; the speed test then starts
				// without a permission decision, provided its API object exists.
				SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
			}
		}
	}

    //Why location permissions needed for speed test
    public void whyLocationSpeedTest(final Activity activity, final int MY_PERMISSIONS_REQUEST_LOCATION){
        //Set why shown
        setWhyShown(activity, true);

        //Initialize dialog
	    final Dialog dialog = new Dialog(activity);
	    // WhyShown is already stored before the dialog is built, so it counts as shown even if the
	    // user leaves without answering.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.warning_dialog);
	    dialog.getWindow().setBackgroundDrawable(
			    new ColorDrawable(Color.TRANSPARENT));

	    //Set title
	    TextView dialogTitle = dialog.findViewById(R.id.warning_dialog_title);
	    dialogTitle.setText(activity.getResources().getString(R.string.WhyLocationPermission));

	    //Set dialog text
	    TextView dialogText = dialog.findViewById(R.id.warning_dialog_text);
	    String dialogTextString = activity.getResources().getString(R.string.NoLocationText);
	    String dialogTextString2 = activity.getResources().getString(R.string.NoLocationTextSSID);
	    String dialogTextStringComplete = dialogTextString;

	    //If SDK 27 or higher, also check SSID
	    if(Build.VERSION.SDK_INT >= 27){
	    	// On API level 27 and above the SSID paragraph is appended after a blank line; below
	    	// that only the first text is shown.
	    	dialogTextStringComplete = String.format("%s\n\n%s", dialogTextString, dialogTextString2);
	    }
	    dialogText.setText(dialogTextStringComplete);

	    //Set button listener
	    Button dialogButton = dialog.findViewById(R.id.warning_dialog_button_ok);
	    dialogButton.setText(R.string.OK);
	    dialogButton.setVisibility(View.VISIBLE);
	    dialogButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    //Log analytics event
			    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogOK, null, true, true);

			    //Request location permissions
			    requestLoactionPermission(activity, MY_PERMISSIONS_REQUEST_LOCATION);

			    // dismiss() does not invoke the cancel listener, so pressing OK requests
			    // permission once, not twice.
			    dialog.dismiss();
		    }
	    });

	    //Set dialog cancel listener
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    // Cancelling the dialog also leads to the system request, so every way out of this
		    // dialog asks for the permission.
		    @Override
		    public void onCancel(DialogInterface dialog) {
			    //Log analytics event
			    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogCancel, null, true, true);

			    //Request location permission without the dialog
			    requestLoactionPermission(activity, MY_PERMISSIONS_REQUEST_LOCATION);
		    }
	    });

	    //Log analytics event
	    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialog, null, true, true);

	    dialog.show();
    }

	/**
	 * Explains why location is needed to show the network name and offers Deny and Grant. It never
	 * touches WhyShown and never schedules the SDK initialization that requestLoactionPermission
	 * does.
	 */
	public void whyLocationSSID(final Activity activity){

		//Initialize dialog
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.warning_dialog);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		//Set title
		TextView dialogTitle = dialog.findViewById(R.id.warning_dialog_title);
		dialogTitle.setText(activity.getResources().getString(R.string.ShowSSID));


		//Set dialog text
		TextView dialogText = dialog.findViewById(R.id.warning_dialog_text);
		dialogText.setText(activity.getResources().getString(R.string.NoLocationTextSSID));

		//Set button listener
		Button dialogButton = dialog.findViewById(R.id.warning_dialog_button_no);
		dialogButton.setText(R.string.Deny);
		dialogButton.setVisibility(View.VISIBLE);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//Log analytics event
				AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDDeny, null, true, true);

				dialog.dismiss();
			}
		});

		// Both the no and yes buttons of the shared layout are used here, so the separator between
		// them is made visible as well.
		dialog.findViewById(R.id.warning_dialog_button_separator2).setVisibility(View.VISIBLE);

		//Set button listener
		Button dialogButton2 = dialog.findViewById(R.id.warning_dialog_button_yes);
		dialogButton2.setText(R.string.GrantLocationPermission);
		dialogButton2.setVisibility(View.VISIBLE);
		dialogButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//Log analytics event
				AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDGrant, null, true, true);

				//Request location permissions, or open the app settings when the system won't ask again
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.ACCESS_FINE_LOCATION)) {
					// Uses a fixed request code rather than a caller-supplied one, so the activity
					// receives this result under that code.
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							123);
				} else {
					// With the rationale flag false the system may not show a prompt, so the app
					// details screen is opened for the user to grant the permission there.
					Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
					intent.setData(uri);
					activity.startActivity(intent);
				}

				dialog.dismiss();
			}
		});

		//Set dialog cancel listener
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//Log analytics event
				AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDCancel, null, true, true);
			}
		});

		//Log analytics event
		AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSID, null, true, true);

		dialog.show();

	}

    //Check if 'why location permissions are needed' dialog is already shown
    private boolean whyShown(Activity activity){
        if (activity != null) {
            // Defaults to false, so the explanation dialog is offered until setWhyShown stores
            // true.
            return activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).getBoolean("WhyShown", false);
        } else return true;
    }

    //Store that dialog is shown now
    private void setWhyShown(Activity activity, boolean whyShown){
        if (activity != null) {
            activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).edit().putBoolean("WhyShown", whyShown).apply();
        }
    }

	//Request location permissions
	private void requestLoactionPermission(final Activity activity, int MY_PERMISSIONS_REQUEST_LOCATION) {
		// The request code is passed through unchanged so the activity can match the result to
		// this call.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

		//Initialize External SDKs after a timeout
		new CountDownTimer(10000, 10000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// Runs ten seconds after every request, whatever the user answers; each call
				// starts its own timer and its own initializeAllSDKs call.
				new InitializeExternalSDKs().initializeAllSDKs(activity, true);
			}
		}.start();
	}

    //No location permissions, open app settings
    private void noPermissionToast(final Activity activity){
	    //Initialize Bottom Sheet Dialog
	    final BottomSheetDialog dialog = new BottomSheetDialog(activity);
	    // A bottom sheet used like a toast: tapping it opens the app details screen, and otherwise
	    // a three-second timer dismisses it.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.permission_denied_toast);
	    dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);

	    //Adjust toast text lower API levels
	    TextView permissionDeniedText = dialog.findViewById(R.id.permission_denied_text);
	    //SDK 27 and higher
	    if(Build.VERSION.SDK_INT >= 27){
	    	if(permissionDeniedText != null){
			    permissionDeniedText.setText(activity.getResources().getString(R.string.NoLocationPermissionsNew));
		    }
	    }
	    //Lower SDK's
	    else {
		    if(permissionDeniedText != null){
			    permissionDeniedText.setText(activity.getResources().getString(R.string.NoLocationPermissionsOld));
		    }
	    }

	    //Start app settings when clicked
	    View permissionDeniedLayout = dialog.findViewById(R.id.permission_denied_layout);
	    permissionDeniedLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // Dismissed first so the sheet is gone when the user returns from settings.
			    dialog.dismiss();
			    //Open App Settings for edit permissions
			    Intent i = new Intent();
			    i.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
			    i.setData(Uri.fromParts("package", activity.getPackageName(), null));
			    activity.startActivity(i);
		    }
	    });

	    dialog.show();

	    //Countdown for closing the Toast
	    new CountDownTimer(3000, 3000) {
		    public void onTick(long millisUntilFinished) {
		    }

		    public void onFinish() {
			    // Also fires when a tap already dismissed the sheet; dismissing a dialog that is
			    // not showing has no effect.
			    dialog.dismiss();
		    }
	    }.start();
    }
}
