/*
 * A full-screen settings dialog for automatic notifications. onCreate reads each stored preference
 * from SendAutomaticNotification into switches and text fields, and listeners show or hide
 * dependent sections as switches change. Nothing is written until Done is pressed; onClick then
 * writes every general switch back, plus per-network ping, download and upload thresholds when a
 * network identifier is set. A null identifier means general setup: the identifier-specific
 * section stays hidden and no thresholds are saved. Each listener reads views that are looked up
 * later in onCreate, so a switch's initial state is set before its listener is attached.
 */
package org.torvodor.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.analytics.Analytics;
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.general.SelectionDialog;
import org.torvodor.general.SelectionDialogListener;
import org.torvodor.speedspotlibrary.R;

public class AutomaticNotificationSetupDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Kept to read resources and to pass to every preference read and write.
	 */
	private Context context;
	/**
	 * The single store behind every preference this dialog loads in onCreate and saves in onClick.
	 */
	SendAutomaticNotification sendAutomaticNotification = new SendAutomaticNotification();
	private View done;
	Analytics analytics;
	/**
	 * Network name the thresholds belong to, or null for general setup. The SSID selection dialog
	 * can replace it before Done.
	 */
	String identifyer;
	Switch notificationsActive;
	Switch backgroundTestNotifications;
	Switch currentSpeedNotifications;
	Switch onlyBadTests;
	Switch pingRelativeAbsolut;
	Switch uploadRelativeAbsolut;
	Switch downloadRelativeAbsolut;
	Switch ping;
	Switch download;
	Switch upload;
	Switch confirmBadResults;
	Switch pushNotifications;
	Switch emailNotifications;
	View confirmBadLayout;
	View pingSubView;
	View downloadSubView;
	View uploadSubView;
	View generalSubLayout;
	View identifyerSpecificLayout;
	View backgroundTestNotificationsLayout;
	View currentSpeedNotificationsLayout;
	Button ssidButton;
	EditText pingNotifyValue;
	EditText downloadNotifyValue;
	EditText uploadNotifyValue;
	EditText emailSubject;
	TextView pingNotifyText;
	TextView downloadNotifyText;
	TextView uploadNotifyText;
	View emailSubjectLayout;

	/**
	 * Only stores the context and identifier and creates the Analytics helper; all view work waits
	 * for onCreate.
	 */
	public AutomaticNotificationSetupDialog(Context data, String identifyer) {
		super(data);
		this.context = data;
		this.identifyer = identifyer;
		this.analytics = new Analytics(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, or Android
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setup_notification);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// A resource flag can hide the whole options block. The views inside it are still looked
		// up and saved as usual.
		if (!context.getResources().getBoolean(R.bool.settingsNotificationOptions)) {
			findViewById(R.id.setup_notification_options).setVisibility(View.GONE);
		}

		// SSID
		this.ssidButton = ((Button) findViewById(R.id.setup_notification_SSID));
		// The SSID button appears only when a network identifier was given.
		if (identifyer != null) {
			ssidButton.setText(identifyer);
			ssidButton.setVisibility(View.VISIBLE);
		}
		else {
			ssidButton.setVisibility(View.GONE);
		}

		// If notifications should be send
		notificationsActive = ((Switch) (findViewById(R.id.setup_notification_notificationsActive_Switch)));
		// Set before the listener is attached, so this initial state does not run the listener
		// while generalSubLayout and identifyerSpecificLayout are still null.
		notificationsActive.setChecked(sendAutomaticNotification.notificationActive(context));
		notificationsActive.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					generalSubLayout.setVisibility(View.VISIBLE);

					// The identifier-specific section is shown only for a network. Turning
					// notifications off hides both sections.
					if (identifyer != null) {
						identifyerSpecificLayout.setVisibility(View.VISIBLE);
					}
				}
				else {
					generalSubLayout.setVisibility(View.GONE);
					identifyerSpecificLayout.setVisibility(View.GONE);
				}
			}
		});

		// Should a notification be send after background tests have been performed
		backgroundTestNotifications = ((Switch) (findViewById(R.id.setup_notification_newNetworks_Switch)));
		backgroundTestNotifications.setChecked(sendAutomaticNotification.notificationsForNewBackgroundTests(context));

		// Should a notification be send for the current WiFi speed
		currentSpeedNotifications = ((Switch) (findViewById(R.id.setup_notification_currentSpeed_Switch)));
		currentSpeedNotifications.setChecked(sendAutomaticNotification.notificationsForCurrentWiFiSpeed(context));

		backgroundTestNotificationsLayout = findViewById(R.id.setup_notification_newNetworks_layout);
		currentSpeedNotificationsLayout = findViewById(R.id.setup_notification_currentSpeed_layout);
		// These two rows appear only in general setup, and only when background tests are enabled.
		// Their switches are still saved on Done even when hidden.
		if (identifyer == null && new BackgroundSpeedTestSettings().performBackgroundTests(context)) {
			backgroundTestNotificationsLayout.setVisibility(View.VISIBLE);
			currentSpeedNotificationsLayout.setVisibility(View.VISIBLE);
		}
		else {
			backgroundTestNotificationsLayout.setVisibility(View.GONE);
			currentSpeedNotificationsLayout.setVisibility(View.GONE);
		}

		// Looked up after the notificationsActive listener is registered. That is fine because the
		// listener runs only on later user changes, and this block applies the initial visibility
		// itself.
		generalSubLayout = findViewById(R.id.setup_notification_general_subLayout);
		identifyerSpecificLayout = findViewById(R.id.setup_notification_specificSetup_layout);
		if (notificationsActive.isChecked()) {
			generalSubLayout.setVisibility(View.VISIBLE);

			if (identifyer != null) {
				identifyerSpecificLayout.setVisibility(View.VISIBLE);
			}
			else {
				identifyerSpecificLayout.setVisibility(View.GONE);
			}
		}
		else {
			generalSubLayout.setVisibility(View.GONE);
			identifyerSpecificLayout.setVisibility(View.GONE);
		}

		onlyBadTests = (Switch) findViewById(R.id.setup_notification_onlyWhenTestIsBad_Switch);
		// Stored as the inverse: "after every test" false means "only bad tests" is checked.
		onlyBadTests.setChecked(!sendAutomaticNotification.notificationAfterEveryTest(context));
		onlyBadTests.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each metric's detail view is derived from two switches: it is visible only if
				// this switch and that metric's own switch are both checked. Turning this off
				// hides every detail view and the confirm-bad-results row.
				if (isChecked) {
					confirmBadLayout.setVisibility(View.VISIBLE);
					if (ping.isChecked()) {
						pingSubView.setVisibility(View.VISIBLE);
					}
					else {
						pingSubView.setVisibility(View.GONE);
					}

					if (download.isChecked()) {
						downloadSubView.setVisibility(View.VISIBLE);
					}
					else {
						downloadSubView.setVisibility(View.GONE);
					}

					if (upload.isChecked()) {
						uploadSubView.setVisibility(View.VISIBLE);
					}
					else {
						uploadSubView.setVisibility(View.GONE);
					}
				}
				else {
					confirmBadLayout.setVisibility(View.GONE);
					pingSubView.setVisibility(View.GONE);
					downloadSubView.setVisibility(View.GONE);
					uploadSubView.setVisibility(View.GONE);
				}

			}
		});

		confirmBadLayout = findViewById(R.id.setup_notification_confirmBadResults_layout);
		// The initial visibility is set by hand because the listener was attached after setChecked
		// and did not run.
		if (onlyBadTests.isChecked()) {
			confirmBadLayout.setVisibility(View.VISIBLE);
		}
		else {
			confirmBadLayout.setVisibility(View.GONE);
		}
		confirmBadResults = (Switch) findViewById(R.id.setup_notification_confirmBadResults_Switch);
		confirmBadResults.setChecked(sendAutomaticNotification.confirmBadResults(context));

		pushNotifications = (Switch) findViewById(R.id.setup_notification_pushActive_Switch);
		pushNotifications.setChecked(sendAutomaticNotification.pushNotificationActive(context));

		// Emails
		emailNotifications = (Switch) findViewById(R.id.setup_notification_emailActive_Switch);
		emailNotifications.setChecked(sendAutomaticNotification.emailNotificationActive(context));
		// The subject field is visible only while email notifications are on. A subject already
		// entered is kept and still saved on Done when hidden.
		emailNotifications.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					emailSubjectLayout.setVisibility(View.VISIBLE);
				}
				else {
					emailSubjectLayout.setVisibility(View.GONE);
				}

			}
		});

		emailSubjectLayout = findViewById(R.id.setup_notification_emailSubject_layout);
		if (emailNotifications.isChecked()) {
			emailSubjectLayout.setVisibility(View.VISIBLE);
		}
		else {
			emailSubjectLayout.setVisibility(View.GONE);
		}
		emailSubject = (EditText) findViewById(R.id.setup_notification_emailSubject_value);
		// The field keeps its layout default when no subject is stored.
		if (sendAutomaticNotification.emailNotificationSubject(context) != null) {
			emailSubject.setText(sendAutomaticNotification.emailNotificationSubject(context));
		}

		// Ping
		this.ping = (Switch) findViewById(R.id.setup_notification_ping_Switch);
		this.pingSubView = findViewById(R.id.setup_notification_ping_details);
		this.pingRelativeAbsolut = (Switch) findViewById(R.id.setup_notification_ping_absolut_Switch);
		this.pingNotifyText = (TextView) findViewById(R.id.setup_notification_ping_details_text);
		this.pingNotifyValue = (EditText) findViewById(R.id.setup_notification_ping_details_value);

		// A stored threshold of zero or more marks ping as enabled for this identifier, and a
		// negative value marks it disabled. For example, a stored 25.0 checks the switch and shows
		// "25.0", while -1 leaves it unchecked and the field untouched.
		if (sendAutomaticNotification.notificationForSSIDPing(context, identifyer) >= 0) {
			ping.setChecked(true);
			// The detail row shows only when only-bad-tests is on, since the threshold matters
			// only then.
			if (onlyBadTests.isChecked()) {
				pingSubView.setVisibility(View.VISIBLE);
			}
			else {
				pingSubView.setVisibility(View.GONE);
			}
			pingNotifyValue.setText(Float.toString(
					sendAutomaticNotification.notificationForSSIDPing(context, identifyer)));
		}
		else {
			ping.setChecked(false);
			pingSubView.setVisibility(View.GONE);
		}

		ping.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (onlyBadTests.isChecked()) {
						pingSubView.setVisibility(View.VISIBLE);
					}
					else {
						pingSubView.setVisibility(View.GONE);
					}

					// Re-checking refills the field from the store, or with "0.0"
					// (Float.toString(0)) when nothing is stored. Any text typed before unchecking
					// is overwritten.
					if (sendAutomaticNotification.notificationForSSIDPing(context, identifyer) >= 0) {
						pingNotifyValue.setText(Float.toString(
								sendAutomaticNotification.notificationForSSIDPing(context, identifyer)));
					}
					else {
						pingNotifyValue.setText(Float.toString(0));
					}
				}
				else {
					pingSubView.setVisibility(View.GONE);
				}
			}
		});

		// Checked means absolute and unchecked means relative. Only the label next to the value
		// changes; the number is kept as typed.
		this.pingRelativeAbsolut
				.setChecked(sendAutomaticNotification.notificationForSSIDAbsolutPing(context, identifyer));
		this.pingRelativeAbsolut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pingNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
				}
				else {
					pingNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
				}
			}
		});
		// Sets the starting label by hand because setChecked ran before the listener was attached.
		if (this.pingRelativeAbsolut.isChecked()) {
			this.pingNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
		}
		else {
			this.pingNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
		}

		// Download
		this.download = (Switch) findViewById(R.id.setup_notification_download_Switch);
		this.downloadSubView = findViewById(R.id.setup_notification_download_details);
		this.downloadRelativeAbsolut = (Switch) findViewById(R.id.setup_notification_download_absolut_Switch);
		this.downloadNotifyText = (TextView) findViewById(R.id.setup_notification_download_details_text);
		this.downloadNotifyValue = (EditText) findViewById(R.id.setup_notification_download_details_value);

		// Same rule as ping: zero or more means enabled, with the detail row tied to
		// only-bad-tests.
		if (sendAutomaticNotification.notificationForSSIDDownload(context, identifyer) >= 0) {
			download.setChecked(true);

			if (onlyBadTests.isChecked()) {
				downloadSubView.setVisibility(View.VISIBLE);
			}
			else {
				downloadSubView.setVisibility(View.GONE);
			}
			downloadNotifyValue.setText(Float.toString(
					sendAutomaticNotification.notificationForSSIDDownload(context, identifyer)));
		}
		else {
			download.setChecked(false);
			downloadSubView.setVisibility(View.GONE);
		}

		download.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (onlyBadTests.isChecked()) {
						downloadSubView.setVisibility(View.VISIBLE);
					}
					else {
						downloadSubView.setVisibility(View.GONE);
					}

					// Re-checking restores the stored download value, or "0.0" when none is
					// stored.
					if (sendAutomaticNotification.notificationForSSIDDownload(context, identifyer) >= 0) {
						downloadNotifyValue.setText(Float.toString(
								sendAutomaticNotification.notificationForSSIDDownload(context, identifyer)));
					}
					else {
						downloadNotifyValue.setText(Float.toString(0));
					}
				}
				else {
					downloadSubView.setVisibility(View.GONE);
				}
			}
		});

		this.downloadRelativeAbsolut
				.setChecked(sendAutomaticNotification.notificationForSSIDAbsolutDownload(context, identifyer));
		this.downloadRelativeAbsolut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					downloadNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
				}
				else {
					downloadNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
				}
			}
		});
		// The label follows the absolute/relative state loaded from the store.
		if (this.downloadRelativeAbsolut.isChecked()) {
			this.downloadNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
		}
		else {
			this.downloadNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
		}

		// Upload
		this.upload = (Switch) findViewById(R.id.setup_notification_upload_Switch);
		this.uploadSubView = findViewById(R.id.setup_notification_upload_details);
		this.uploadRelativeAbsolut = (Switch) findViewById(R.id.setup_notification_upload_absolut_Switch);
		this.uploadNotifyText = (TextView) findViewById(R.id.setup_notification_upload_details_text);
		this.uploadNotifyValue = (EditText) findViewById(R.id.setup_notification_upload_details_value);

		// Same rule as ping and download for the upload threshold.
		if (sendAutomaticNotification.notificationForSSIDUpload(context, identifyer) >= 0) {
			upload.setChecked(true);
			if (onlyBadTests.isChecked()) {
				uploadSubView.setVisibility(View.VISIBLE);
			}
			else {
				uploadSubView.setVisibility(View.GONE);
			}
			uploadNotifyValue.setText(Float.toString(
					sendAutomaticNotification.notificationForSSIDUpload(context, identifyer)));
		}
		else {
			upload.setChecked(false);
			uploadSubView.setVisibility(View.GONE);
		}

		upload.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (onlyBadTests.isChecked()) {
						uploadSubView.setVisibility(View.VISIBLE);
					}
					else {
						uploadSubView.setVisibility(View.GONE);
					}

					// Re-checking restores the stored upload value, or "0.0" when none is stored.
					if (sendAutomaticNotification.notificationForSSIDUpload(context, identifyer) >= 0) {
						uploadNotifyValue.setText(Float.toString(
								sendAutomaticNotification.notificationForSSIDUpload(context, identifyer)));
					}
					else {
						uploadNotifyValue.setText(Float.toString(0));
					}
				}
				else {
					uploadSubView.setVisibility(View.GONE);
				}
			}
		});

		this.uploadRelativeAbsolut
				.setChecked(sendAutomaticNotification.notificationForSSIDAbsolutUpload(context, identifyer));
		this.uploadRelativeAbsolut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					uploadNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
				}
				else {
					uploadNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
				}
			}
		});
		// The initial upload label is set here because the listener is not triggered by setChecked
		// before attachment.
		if (this.uploadRelativeAbsolut.isChecked()) {
			this.uploadNotifyText.setText(context.getResources().getString(R.string.NotifyAbsolut));
		}
		else {
			this.uploadNotifyText.setText(context.getResources().getString(R.string.NotifyRelative));
		}

		// Done button
		this.done = findViewById(R.id.setup_notification_done);
		// Only the Done view is given this listener in onCreate.
		done.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Builds the network list from Analytics, each name wrapped in a map under key "Text",
		// which the selection listener reads back.
		if (id == R.id.setup_notification_SSID) {

			// Get the ArrayList
			ArrayList<HashMap<String, String>> ssidArrayList = new ArrayList<HashMap<String, String>>();
			for (String string : analytics.getTestedNetworksSortedByTestsLastYear()) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("Text", string);
				ssidArrayList.add(temp);
			}

			SelectionDialog ssidDialog = new SelectionDialog(context, ssidArrayList);
			ssidDialog.setSelectionDialogListener(new SelectionDialogListener() {

				@Override
				public void userSelectedAValue(HashMap<String, String> in) {
					// Only the button text and the identifier change. The metric switches and
					// values keep what was loaded, and Done saves them under the newly chosen
					// name.
					ssidButton.setText(in.get("Text"));
					identifyer = in.get("Text");
				}

				@Override
				public void userCanceled() {
				}
			});
			// The transparent window background lets the selection dialog's own layout define what
			// is shown around it.
			ssidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ssidDialog.show();
		}
		else if (id == R.id.setup_notification_done) {

			// General settings are written on every Done, whatever the identifier.
			sendAutomaticNotification.notificationActive(context, notificationsActive.isChecked());
			sendAutomaticNotification.notificationAfterEveryTest(context, !onlyBadTests.isChecked());
			sendAutomaticNotification.confirmBadResults(context, confirmBadResults.isChecked());
			sendAutomaticNotification.pushNotificationActive(context, pushNotifications.isChecked());

			sendAutomaticNotification.emailNotificationActive(context, emailNotifications.isChecked());
			// A blank field removes the stored subject instead of saving an empty one.
			if (emailSubject.getText().toString() != null
					&& !emailSubject.getText().toString().equalsIgnoreCase("")) {
				sendAutomaticNotification.emailNotificationSubject(context, emailSubject.getText().toString());
			}
			else {
				sendAutomaticNotification.removeNotificationSubject(context);
			}

			// Saved even when these rows were hidden, using whatever state their switches hold.
			sendAutomaticNotification.notificationsForNewBackgroundTests(context,
					backgroundTestNotifications.isChecked());
			sendAutomaticNotification.notificationsForCurrentWiFiSpeed(context,
					currentSpeedNotifications.isChecked());

			// Thresholds are written only for a named network with notifications on. With
			// notifications off, the existing registrations are left untouched rather than
			// removed.
			if (identifyer != null) {
				if (notificationsActive.isChecked()) {
					if (ping.isChecked()) {
						float value;
						try {
							// Text that does not parse, such as an empty field or "abc", is
							// registered as 0 instead of aborting the save.
							value = Float.parseFloat(pingNotifyValue.getText().toString());
						} catch (Exception e) {
							value = 0;
							e.printStackTrace();
						}
						sendAutomaticNotification.registerSSIDForNotificationPing(context, identifyer, value,
								pingRelativeAbsolut.isChecked());
					}
					else {
						// Unchecking a metric removes its registration for this identifier.
						sendAutomaticNotification.unregisterSSIDForNotificationPing(context, identifyer);
					}
					if (download.isChecked()) {
						float value;
						try {
							value = Float.parseFloat(downloadNotifyValue.getText().toString());
						} catch (Exception e) {
							value = 0;
							e.printStackTrace();
						}
						sendAutomaticNotification.registerSSIDForNotificationDownload(context, identifyer, value,
								downloadRelativeAbsolut.isChecked());
					}
					else {
						sendAutomaticNotification.unregisterSSIDForNotificationDownload(context, identifyer);
					}
					if (upload.isChecked()) {
						float value;
						try {
							value = Float.parseFloat(uploadNotifyValue.getText().toString());
						} catch (Exception e) {
							value = 0;
							e.printStackTrace();
						}
						sendAutomaticNotification.registerSSIDForNotificationUpload(context, identifyer, value,
								uploadRelativeAbsolut.isChecked());
					}
					else {
						sendAutomaticNotification.unregisterSSIDForNotificationUpload(context, identifyer);
					}
				}
			}
			this.dismiss();
		}
		else {
			// Any other clicked view closes the dialog without saving.
			this.dismiss();
		}
	}

	/**
	 * Sends an in-process broadcast with action "AnalyticsDashboardUpdate" that carries the given
	 * list and a StartUpdate flag of true.
	 */
	private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> hashValue) {
		Intent intent = new Intent("AnalyticsDashboardUpdate");
		intent.putExtra("AnalyticsDashboardList", hashValue);
		intent.putExtra("StartUpdate", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
