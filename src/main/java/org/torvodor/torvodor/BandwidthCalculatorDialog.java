/*
 * A full-screen dialog that estimates how long it takes to move an amount of data at a connection
 * speed taken from a history entry. The constructor keeps the activity and the entry. onCreate
 * fills the two speed fields from the entry's "Download" and "Upload" values and hooks every field
 * to updateValues, which recomputes the time after each edit. The download and upload buttons swap
 * their colours and set transferType, which chooses the speed that divides the data amount. The
 * unit switch changes the unit in which the amount is read.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

public class BandwidthCalculatorDialog extends Dialog implements android.view.View.OnClickListener {

	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

	public Dialog dialog;
	public Activity activity;

	public Button downloadButton;
	public Button uploadButton;

	public Button backButton;

	public Switch unitSwitch;

	public EditText downloadSpeedText;
	public EditText uploadSpeedText;
	public EditText dataAmountText;

	public TextView transferTimeTextView;

	/**
	 * True divides by the download speed and false by the upload speed. onCreate sets it to true
	 * before the first calculation.
	 */
	Boolean transferType;

	/**
	 * Must hold floating-point "Download" and "Upload" values, because "%.2f" in onCreate throws
	 * for other types such as Integer.
	 */
	HashMap<String, Object> historyElement;

	public BandwidthCalculatorDialog(Activity a, HashMap<String, Object> historyElement) {
		super(a);
		this.activity = a;
		this.historyElement = historyElement;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bandwidth_calculator);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


		backButton = (Button) findViewById(R.id.bandwidthCalculator_back);
		backButton.setOnClickListener(this);

		downloadButton = (Button) findViewById(R.id.bandwidthCalculator_downloadButton);
		downloadButton.setOnClickListener(this);  
		downloadButton.setText(activity.getResources().getString(R.string.Download) + " [Mbps]");

		uploadButton = (Button) findViewById(R.id.bandwidthCalculator_uploadButton);
		uploadButton.setOnClickListener(this);
		uploadButton.setText(activity.getResources().getString(R.string.Upload) + " [Mbps]");  

		unitSwitch = (Switch) findViewById(R.id.bandwidthCalculator_unitSwitch);
		unitSwitch.setOnClickListener(this);

		downloadSpeedText = (EditText) findViewById(R.id.bandwidthCalculator_downloadSpeed);
		// "%.2f" formats with the default locale, so the text may contain a decimal comma.
		// updateValues turns commas into dots before parsing.
		downloadSpeedText.setText(String.format("%.2f", historyElement.get("Download")));
		downloadSpeedText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change to the text, so the result follows each keystroke. The
				// two watchers below do the same for their fields.
				updateValues();

			}
		});

		uploadSpeedText = (EditText) findViewById(R.id.bandwidthCalculator_uploadSpeed);
		uploadSpeedText.setText(String.format("%.2f", historyElement.get("Upload")));
		uploadSpeedText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateValues();

			}
		});


		dataAmountText = (EditText) findViewById(R.id.bandwidthCalculator_dataAmount);
		dataAmountText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateValues();

			}
		});

		transferTimeTextView = (TextView) findViewById(R.id.bandwidthCalculator_transferTime);

		transferType = true;

		// Runs the calculation once with the starting values; nothing is written while any field
		// is empty.
		updateValues();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bandwidthCalculator_back:
			dismiss();
			break;
		case R.id.bandwidthCalculator_downloadButton:
			// The selected button gets a transparent background with white text and the other a
			// white background with blue text, which marks the speed in use.
			downloadButton.setBackgroundColor(activity.getResources().getColor(
					R.color.torvoDorTransparent));
			downloadButton.setTextColor((activity.getResources().getColor(R.color.torvoDorWhite)));
			uploadButton.setBackgroundColor(activity.getResources().getColor(R.color.torvoDorWhite));
			uploadButton.setTextColor(activity.getResources().getColor(R.color.torvoDorBlue));
			transferType = true;
			updateValues();
			break;
		case R.id.bandwidthCalculator_uploadButton:
			uploadButton.setBackgroundColor(activity.getResources().getColor(
					R.color.torvoDorTransparent));
			uploadButton.setTextColor((activity.getResources().getColor(R.color.torvoDorWhite)));
			downloadButton.setBackgroundColor(activity.getResources().getColor(
					R.color.torvoDorWhite));
			downloadButton.setTextColor((activity.getResources().getColor(R.color.torvoDorBlue)));
			transferType = false;
			updateValues();
			break;
		// A recompute is all the switch needs, because updateValues reads isChecked each time.
		case R.id.bandwidthCalculator_unitSwitch:
			updateValues();
			break;


		default:
			break;

		}

	}

	/**
	 * Parses all three fields with commas read as decimal points and writes the time as hours,
	 * minutes and whole seconds to the result view.
	 */
	private void updateValues() {
		String transferTimeString = "";

		// both speeds are parsed below, so every field must be filled in
		if ((!downloadSpeedText.getText().toString().equalsIgnoreCase(""))
				&& (!uploadSpeedText.getText().toString().equalsIgnoreCase(""))
				&& (!dataAmountText.getText().toString().equalsIgnoreCase(""))){ 
			// Text that is not a number after the comma swap, like "1.2.3", makes parseDouble
			// throw.
			// The previous result then stays on screen.
			double downloadSpeed;
			double uploadSpeed;
			double dataAmount;
			try {
				downloadSpeed = Double.parseDouble(downloadSpeedText.getText().toString().replaceAll(",", "."));

				uploadSpeed = Double.parseDouble(uploadSpeedText.getText().toString().replaceAll(",", "."));

				dataAmount = Double.parseDouble(dataAmountText.getText().toString().replaceAll(",", "."));
			} catch (NumberFormatException e) {
				return;
			}

			double transferTimeInSeconds;
			// bytes to bits; with the switch on, the amount is taken in the next larger unit
			int multiplicationFactor = 8;

			if (unitSwitch.isChecked()) {
				multiplicationFactor = 8 * 1024;
			}

			if (transferType == true) {
				// Example: an amount of 100 at 50 Mbps gives 8 * 100 / 50 = 16 s; with the switch
				// on it gives 8192 * 100 / 50 = 16384 s.
				transferTimeInSeconds = (multiplicationFactor * dataAmount) / downloadSpeed;

			}
			else {
				transferTimeInSeconds = (multiplicationFactor * dataAmount) / uploadSpeed; 

			}

			// Example: 3725.9 s gives 1 h, then (3725.9 - 3600) / 60 = 2 m, then 3725.9 - 3600 -
			// 120 = 5 s; each cast drops the fraction.
			int hours = (int) (transferTimeInSeconds / 60 / 60);
			int minutes = (int) ((transferTimeInSeconds - hours*3600)/60);
			int seconds = (int) (transferTimeInSeconds - hours*3600 - minutes*60);

			// Hours are left out when they are zero, so 125 s shows as "2m 5s".
			if (hours > 0) {
				transferTimeString = hours + "h " + minutes + "m " + seconds + "s";
				Log.d("TransferTime",hours + "h " + minutes + "m " + seconds + "s");
			}else {
				transferTimeString = minutes + "m " + seconds + "s";
				Log.d("TransferTime",minutes + "m " + seconds + "s");
			}

			// An empty field skips this whole block, so clearing a field also leaves the earlier
			// time in place.
			transferTimeTextView.setText(transferTimeString);
		}
	}

}
