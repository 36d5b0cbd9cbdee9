/*
 * Decides whether to show a prompt asking the user to rate the app, then shows it. askToRate reads
 * the "Settings" and "Statistics" preferences of the activity held by TorvoDorSingleton. When
 * prompts are enabled, more than five successful tests are recorded and at least five days have
 * passed since the last prompt, it starts a five-second timer that opens the dialog. ratingDialog
 * records when it is shown and offers three buttons, each of which writes the choice back to
 * preferences and reports it through CreateAnalyticsEvent.
 */
package org.torvodor.torvodor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AskToRate {
	
	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
	final CreateAnalyticsEvent createAnalyticsEvent = new CreateAnalyticsEvent();
	
	public void askToRate() {
		boolean doIneedToRate;

		SharedPreferences prefSettings = torvoDorSingleton.activity.getSharedPreferences("Settings", 0);
		// This defaults to false, so the prompt stays off unless "AskToRateAndroid" has been
		// stored as true.
		doIneedToRate = prefSettings.getBoolean("AskToRateAndroid", false);
		
		int ASK_AFTER_SUCCESSFUL_TESTS = 5;
		int ASK_TO_RATE_DELAY_MS = 5000;
		int ASK_TO_RATE_AFTER_DAYS_PASSED = 5;

		if (doIneedToRate) {


			SharedPreferences prefStatistics = torvoDorSingleton.activity.getSharedPreferences("Statistics", 0);

			int successuflTests = 0;
			successuflTests = prefStatistics.getInt("SuccessuflTests", successuflTests);

			// The comparison is strict: with a threshold of 5, a count of 6 is the first that
			// passes.
			if (successuflTests > ASK_AFTER_SUCCESSFUL_TESTS) {
				Long currentDateInMills = System.currentTimeMillis();
				// With no stored time the default of 0 measures the elapsed time from the epoch,
				// so a first check passes the day test.
				Long lastAskedInMills = prefStatistics.getLong("lastAskedInMills", 0);

				long milsPassed = currentDateInMills - lastAskedInMills;


				// Integer division truncates to whole days: 4.9 days' worth of milliseconds gives
				// 4, which is below the threshold of 5.
				Long daysPassed = milsPassed / 1000 / 60 / 60 / 24;



				if (daysPassed >= ASK_TO_RATE_AFTER_DAYS_PASSED) {
					// Unlike "AskToRateAndroid", this flag defaults to true. The rate and "no"
					// buttons set it to false, which stops further prompts.
					boolean askToRate = prefSettings.getBoolean("AskToRate", true); 
					if (askToRate) {

						// The tick interval equals the whole duration, so only onFinish does any
						// work, and the dialog opens 5000 ms after this call.
						new CountDownTimer(ASK_TO_RATE_DELAY_MS, ASK_TO_RATE_DELAY_MS) {

							public void onFinish() {
								ratingDialog();
							}

							@Override
							public void onTick(long millisUntilFinished) {}

						}.start();

					}
				}
			}
		}
	}
	
	private void ratingDialog() {
		// The time is stamped before the dialog appears, so the five-day wait restarts whichever
		// button is pressed, or if none is.
		torvoDorSingleton.activity.getSharedPreferences("Statistics", 0).edit().putLong("lastAskedInMills", System.currentTimeMillis()).commit();

		// The dialog is built on MainActivity.context, while the preferences and the store intent
		// go through the singleton's activity.
		final Dialog dialog = new Dialog(MainActivity.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.warning_dialog_vertical);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView myTitle = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_title);
		TextView myText = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_text);

		myTitle.setText(R.string.AskToRateTitle);
		myText.setText(R.string.AskToRateText);


		Button dialogYesButton = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_yes);
		dialogYesButton.setVisibility(View.VISIBLE);
		dialogYesButton.setText(R.string.AskToRateNow);
		dialogYesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=org.torvodor.torvodor"));
				torvoDorSingleton.activity.startActivity(intent);
				SharedPreferences settings = torvoDorSingleton.activity.getSharedPreferences("Settings", 0);
				settings.edit().putBoolean("AskToRate", false).commit();

				SharedPreferences prefStatistics = torvoDorSingleton.activity.getSharedPreferences("Statistics", 0);
				prefStatistics.edit().putBoolean("Rated", true).commit();

				// Copies the stored "VersionNumber" to "lastRatedVersionNumber", or copies -1 when
				// no version is stored.
				Float appVersion = prefStatistics.getFloat("VersionNumber", -1);
				prefStatistics.edit().putFloat("lastRatedVersionNumber", appVersion).commit();

				createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryAppStartup, "AskToRate",
						"Rating");

				dialog.dismiss();

			} 
		});    

		View dialogYesSeparator = dialog.findViewById(R.id.warning_dialog_vertical_button_separator);
		dialogYesSeparator.setVisibility(View.VISIBLE);


		Button dialogOkButton = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_ok);
		dialogOkButton.setVisibility(View.VISIBLE);   
		dialogOkButton.setText(R.string.AskToRateLater);  
		dialogOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Later" keeps prompts enabled; only the stamp written when the dialog opened
				// holds the next prompt back by five days.
				torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putBoolean("AskToRate", true).commit();

				createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryAppStartup, "AskToRate",
						"Later");

				dialog.dismiss();
			} 
		});    

		View dialogOkSeparator = dialog.findViewById(R.id.warning_dialog_vertical_button_separator2);
		dialogOkSeparator.setVisibility(View.VISIBLE);


		Button dialogNoButton = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_no);
		dialogNoButton.setVisibility(View.VISIBLE);
		dialogNoButton.setText(R.string.AskToRateNo);
		dialogNoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences settings = torvoDorSingleton.activity.getSharedPreferences("Settings", 0);
				settings.edit().putBoolean("AskToRate", false).commit();

				createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryAppStartup, "AskToRate",
						"Never");

				dialog.dismiss();
			} 
		});    



		dialog.show();
	}
	
}
