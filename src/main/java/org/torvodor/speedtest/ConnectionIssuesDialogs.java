/*
 * Shows modal warning popups for failed speed tests and records an analytics event for each one
 * shown. Both methods fill the same title-less warning_dialog layout with a title and text. Each
 * reveals the layout's OK button, which only dismisses the popup, and logs the event right after
 * show(). They differ in their text and event label, and in that the TrafficStats variant does
 * nothing when the context is null.
 */
package org.torvodor.speedtest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;

public class ConnectionIssuesDialogs {
	/**
	 * Shared analytics singleton; both events go to the running-speedtest category with the action
	 * "Connection Issues".
	 */
	final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

	public void generalConnectionIssue(String message, Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.warning_dialog);

		// A transparent window background leaves the layout's own background as the visible frame
		// instead of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView warningDialogTitle = (TextView) dialog
				.findViewById(R.id.warning_dialog_title);
		warningDialogTitle.setText(R.string.ConnectionIssues);

		TextView warningDialogText = (TextView) dialog
				.findViewById(R.id.warning_dialog_text);
		// Selectable so the user can copy the error text; the analytics label repeats the same
		// message after "General - ".
		warningDialogText.setTextIsSelectable(true);
		warningDialogText.setText(message);

		Button warningDialogOkButton = (Button) dialog
				.findViewById(R.id.warning_dialog_button_ok);
		// The button is made visible explicitly instead of relying on the layout's default
		// visibility.
		warningDialogOkButton.setVisibility(View.VISIBLE);
		warningDialogOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		createAnalyticsEvent.createEvent(
				R.string.AnalyticsCategoryRunningSpeedtest,
				"Connection Issues", "General" + " - " + message);
	}

	public void trafficStatsNotWorkingDialog(Context context) {
		// Without a context neither the dialog nor the analytics event is produced.
		if (context != null) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.warning_dialog);

			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			TextView warningDialogTitle = (TextView) dialog
					.findViewById(R.id.warning_dialog_title);
			warningDialogTitle.setText(R.string.ConnectionIssues);

			TextView warningDialogText = (TextView) dialog
					.findViewById(R.id.warning_dialog_text);
			warningDialogText
					.setText("Unstable Connection - Please try again");

			Button warningDialogOkButton = (Button) dialog
					.findViewById(R.id.warning_dialog_button_ok);
			warningDialogOkButton.setVisibility(View.VISIBLE);
			warningDialogOkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

			createAnalyticsEvent.createEvent(
					R.string.AnalyticsCategoryRunningSpeedtest,
					"Connection Issues", "TrafficStats");
		}
	}
}
