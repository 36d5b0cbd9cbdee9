package org.torvodor.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;

/**
 * Class to show dialog, when server maintenance takes place
 */

public class MaintenanceDialog {

	/**
	 * Held statically so only one dialog is shown at a time. stopDialog resets it to null, and
	 * an Activity that is not the dialog's owner (e.g. a recreated one) gets a new dialog.
	 */
	static Dialog dialog;

	// Start maintenance dialog
	static void startDialog (final Activity activity) {
		if (activity != null) {
			// only display maintenance dialog if no test has succeeded yet
			if (AnalyticsEvent.numberOfSuccessfulTests(activity) < 1 && (dialog == null || dialog.getOwnerActivity() != activity)) {
				// Bound to the Activity that is passed in, so this reference keeps that Activity
				// alive.
				dialog = new Dialog(activity);
				dialog.setOwnerActivity(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.maintenance);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				// The dialog cannot be cancelled, so it closes only through stopDialog. Both the
				// button and the background open the store.
				dialog.setCancelable(false);
				Button button = dialog.findViewById(R.id.maintenance_button_mid);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialogDownload, null, true, true);
						goToStore(activity);
					}
				});
				View layout = dialog.findViewById(R.id.maintenance_layout);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialogLayout, null, true, true);
						goToStore(activity);
					}
				});
				AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialog, null, true, true);
				dialog.show();
			}
		}
	}

	// Stop maintenance dialog
	static void stopDialog () {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	// Open the maintenance URL
	private static void goToStore(Activity activity) {
		Intent intent = new Intent(
				Intent.ACTION_VIEW);
		intent.setData(Uri.parse(activity.getResources().getString(R.string.MaintenanceUrl)));
		// Opens the URL only if some app can handle it; otherwise startActivity would throw.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		}
	}
}
