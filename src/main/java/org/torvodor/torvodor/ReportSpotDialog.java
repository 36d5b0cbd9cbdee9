/*
 * Lets the user report a spot through a dialog with a spinner of report actions and a free-text
 * reason. Send checks both inputs and, if either is missing, shows a warning popup and keeps the
 * dialog open. Otherwise it queries Parse for stored test records with the same name around the
 * spot's coordinates. It writes the combined action and reason into each record, saves them in the
 * background and shows a toast. The dialog closes right after the query starts, so the callback
 * works only through the hosting activity.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;

public class ReportSpotDialog extends Dialog
implements
android.view.View.OnClickListener {

	/**
	 * Spot data supplied by the caller; it is read only when a report is sent.
	 */
	HashMap<String, Object> torvodor;

	public Activity activity;
	public Dialog d;
	/**
	 * Send and dismiss views; both route to onClick on this dialog.
	 */
	public View sendReport, dismiss;
	
	Spinner spinner;

	/**
	 * The torvodor map must hold "Name" as a String and "Latitude" and "Longitude" as Double;
	 * onClick casts and unboxes them, so a missing coordinate throws.
	 */
	public ReportSpotDialog(Activity a, HashMap<String, Object> torvodor) {
		super(a);
		this.activity = a;
		this.torvodor = torvodor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_spot);
		sendReport = findViewById(R.id.report_spot_send);
		sendReport.setOnClickListener(this);
		dismiss = findViewById(R.id.report_spot_dismiss);
		dismiss.setOnClickListener(this);
		
		spinner = (Spinner) findViewById(R.id.report_spot_action_spinner);
		// Actions come from the reportActions array resource, each row drawn with list_item.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.reportActions, R.layout.list_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_spot_send:
			String reportAction = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
			String reportReason = ((EditText) findViewById(R.id.report_spot_reason)).getText().toString();

			Log.v("reportSpot", "Action: " + reportAction + "; Reason: " + reportReason);
			
			// The spinner text "Select Action" counts as no choice, and only an exactly empty
			// reason counts as missing, so a reason made of spaces passes.
			if (reportAction.equalsIgnoreCase("Select Action") || reportReason.equalsIgnoreCase("")){
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.warning_dialog);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				TextView warningDialogTitle = (TextView) dialog
						.findViewById(R.id.warning_dialog_title);
				warningDialogTitle.setText("Report Spot");
				TextView warningDialogText = (TextView) dialog
						.findViewById(R.id.warning_dialog_text);
				// Picks the message for whatever is missing: both inputs, only the action, or else
				// only the reason.
				if (reportAction.equalsIgnoreCase("Select Action") && reportReason.equalsIgnoreCase("")){
					warningDialogText.setText("Please state an action and a reason/comment.");
				} else
				if (reportAction.equalsIgnoreCase("Select Action")){
					warningDialogText.setText("Please state an action.");
				} else {
					warningDialogText.setText("Please state a reason/comment.");
				}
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
			} else {
				// Stored verbatim in the "ReportSpot" field of every matched record, e.g. action X
				// and reason Y give "Action: X; Reason: Y".
				final String reportMessage = "Action: " + reportAction + "; Reason: " + reportReason;
				
				String name = (String) torvodor.get("Name");
				final double latitude = (Double) torvodor.get("Latitude");
				final double longitude = (Double) torvodor.get("Longitude");

				ParseQuery<ParseObject> query = ParseQuery
						.getQuery("TorvoDor2");

				// Matches records whose location lies in a box 0.002 degrees to each side of the
				// spot, e.g. latitude 48.000 spans 47.998 to 48.002, and whose Name equals the
				// spot's.
				query.whereWithinGeoBox("location", new ParseGeoPoint(latitude
						- 0.002f, longitude - 0.002f), new ParseGeoPoint(
						latitude + 0.002f, longitude + 0.002f));

				query.whereEqualTo("Name", name);
				query.orderByAscending("TestDate");
				// At most 500 records are stamped, oldest TestDate first.
				query.setLimit(500);

				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> reportList, ParseException e) {
						// Runs after the dialog has been dismissed; the activity supplies the
						// inflater, the toast layout root and the context.
						if (e == null) {
							for (ParseObject report : reportList){
								report.put("ReportSpot", reportMessage);
							}					
							// Saving has no callback, so the success toast below only means the
							// query succeeded, and it is shown even when no record matched.
							ParseObject.saveAllInBackground(reportList);
							
							LayoutInflater inflater = (LayoutInflater) activity
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(R.layout.toast_layout,
									(ViewGroup) activity.findViewById(R.id.toast_layout_root));
							TextView text = (TextView) layout.findViewById(R.id.toast_text);
							ImageView icon = (ImageView) layout.findViewById(R.id.toast_icon);
							text.setText("Report successful");
							icon.setImageResource(R.drawable.speedtest_success);
							Toast toast = new Toast(activity
									.getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						} else {
							// A failed query changes no records and shows the same toast layout
							// with failure text and an error icon.
							Log.d("score", "Error: " + e.getMessage());

							LayoutInflater inflater = (LayoutInflater) activity
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(R.layout.toast_layout,
									(ViewGroup) activity.findViewById(R.id.toast_layout_root));
							TextView text = (TextView) layout.findViewById(R.id.toast_text);
							ImageView icon = (ImageView) layout.findViewById(R.id.toast_icon);
							text.setText("Report failed");
							icon.setImageResource(R.drawable.speedtest_error);
							Toast toast = new Toast(activity
									.getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						}
					}
				});
				// Closes at once, without waiting for the background query.
				dismiss();
			}
			break;
		case R.id.report_spot_dismiss:
			dismiss();
			break;
		default:
			break;
		}
	}
}
