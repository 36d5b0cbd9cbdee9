/*
 * Links locally stored speed test results to the signed-in user's records on Parse, then hands
 * over to the speed spot phase. SynchroniseSpeedTests stores the list and counters in
 * SyncStatusSingleton, opens a SyncDialog and starts one background query per unsynchronised
 * entry, while synchronised entries count down at once. Each callback writes into the entry at its
 * index and calls updateTestSyncProgress once; at zero it closes the dialog and starts
 * MatchSpeedSpots.
 */
package org.torvodor.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torvodor.general.Broadcasts;

public class MatchSpeedtests {
	SyncStatusSingleton syncStatusSingleton = SyncStatusSingleton.INSTANCE ;
	SyncDialog syncDialog;

	/**
	 * Set by any failed query or save in this run and passed to the spot phase, which decides from
	 * it whether to retry.
	 */
	Boolean syncFailedOnce = false;

	public void SynchroniseSpeedTests(Activity activity, ArrayList<HashMap<String, Object>> testsHistoryArrayList){

		//synchronisation only for users
		//NOT for anonymous
		if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())){

			//show sync progress dialog only if needed
			if(unsynchedTests(testsHistoryArrayList)==0){
				//send out broadcast to refresh history
				Broadcasts broadcasts = new Broadcasts();
				// With nothing to match, history is refreshed at once and no dialog is shown.
				broadcasts.updateHistroyBroadcast(activity, true);
			}
			else{
				//store values
				syncStatusSingleton.testsHistoryArrayList = testsHistoryArrayList;
				syncStatusSingleton.totalTestsToSync = testsHistoryArrayList.size();
				// Both counters use the full list size because the loop below counts down once for
				// every element, either directly or from a query callback; e.g. 8 entries with 3
				// synchronised count down 3 at once and 5 later.
				syncStatusSingleton.remainingTestsToSync = testsHistoryArrayList.size();			

				//show sync progress
				startTestSyncDialog(activity);

				// i is the entry's index; callbacks use it to write back into the same HashMap in
				// the singleton list.
				int i = 0;		//keep global array counter   	
				for (HashMap<String, Object> historyListElement : testsHistoryArrayList) {

					//check for Comment and Symbol
					String comment = "";
					if(historyListElement.get("Comment") != null) comment = (String)historyListElement.get("Comment");
					String symbol = null;
					if(historyListElement.get("Symbol") != null) symbol = (String)historyListElement.get("Symbol");

					if(historyListElement.get("Synchronised")==null){

						// The numeric values must be stored as Double, otherwise these casts throw
						// ClassCastException.
						matchSpeedtest(
								activity,
								(double)historyListElement.get("Ping"), 
								(double)historyListElement.get("Download"), 
								(double)historyListElement.get("Upload"), 
								(double)historyListElement.get("downloadedData"),
								(double)historyListElement.get("uploadedData"),
								(String)historyListElement.get("Time"),
								(String)historyListElement.get("SSID"),
								(String)historyListElement.get("Device"),
								(String)historyListElement.get("IP"),
								i,
								comment,
								symbol
								);

						//if not synchronised yet
					}else if(!(Boolean)historyListElement.get("Synchronised")){
						matchSpeedtest(activity,(double)historyListElement.get("Ping"), (double)historyListElement.get("Download"), (double)historyListElement.get("Upload"), (double)historyListElement.get("downloadedData"), (double)historyListElement.get("uploadedData"),
								(String)historyListElement.get("Time"), (String)historyListElement.get("SSID"), (String)historyListElement.get("Device"), (String)historyListElement.get("IP"), i, comment, symbol);
					}else{
						updateTestSyncProgress(activity);
					}
					i++; //keep global array counter
				}
			}
		}
	}

	private void matchSpeedtest(final Activity activity ,
			final double ping, 
			final double download, 
			final double upload,
			final double downloadedData, 
			final double uploadedData,
			final String time,
			final String ssid,
			final String device,
			final String ip,	
			final int arrayElement,
			final String comment,
			final String symbol) {

		// The test is found by exact equality on all nine measured fields, so any difference in a
		// value gives no match.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
		query.whereEqualTo("Ping", ping);
		query.whereEqualTo("Download", download);
		query.whereEqualTo("Upload", upload);
		query.whereEqualTo("downloadedData", downloadedData);
		query.whereEqualTo("uploadedData", uploadedData);
		query.whereEqualTo("Time", time);
		query.whereEqualTo("SSID", ssid);
		query.whereEqualTo("Device", device);
		query.whereEqualTo("IP", ip);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> parseList, ParseException e) {
				if (e == null) {

					//we only match tests with one test
					if(parseList.size()==1){
						// Only a single match is claimed; zero or several fall to the else branch,
						// which counts the entry done but writes nothing to it.
						ParseObject parseObject = parseList.get(0);

						//check if it already has a user
						if(parseObject.getParseObject("User") == null){
							//refer to current User in this table
							final String objectId = parseObject.getObjectId();
							// The object id is captured before saving so the callback can store it
							// in the entry, where the spot phase looks it up.
							parseObject.put("User", ParseUser.getCurrentUser());
							//here goes the part with the comment
							if(comment != null && !comment.equalsIgnoreCase("")) parseObject.put("Comment", comment);
							if(symbol != null && !symbol.equalsIgnoreCase("")) parseObject.put("Symbol", symbol);
							parseObject.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if(e == null){	//give all the properties needed to change the element				
										// On success Type, ObjectId and the user name are written
										// into the entry; the spot phase matches spots by that
										// ObjectId.
										syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("Type", "SpeedTest");
										syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("ObjectId", objectId);
										syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("UserName", ParseUser.getCurrentUser().getUsername());	
									}else{
										syncFailedOnce = true;
									}
									updateTestSyncProgress(activity);
								}
							});

						}else{
							//already has a user, only set the type
							syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("Type", "SpeedTest");
							// A test already owned by a user is not reassigned; only Type is set
							// on the entry.
							updateTestSyncProgress(activity);
						}

					}else{
						//no unique match, count it as done anyway
						updateTestSyncProgress(activity);
					}			
				}else{
					// A query error does not stop the run; it marks the run failed and still
					// counts down.
					syncFailedOnce = true;
					updateTestSyncProgress(activity);
				}
			}
		});	
	}

	private void updateTestSyncProgress(Activity activity){
		//count down the remaining calls, progress is only updated while the dialog is showing
		syncStatusSingleton.remainingTestsToSync = syncStatusSingleton.remainingTestsToSync - 1;

		//and if we are syncing
		if(syncDialog.isShowing()){

			// Integer percentage of answered entries: with 8 total and 6 remaining it gives
			// (2*100)/8 = 25.
			int progress = ((syncStatusSingleton.totalTestsToSync - syncStatusSingleton.remainingTestsToSync)*100)/syncStatusSingleton.totalTestsToSync;

			syncStatusSingleton.progressBar.setProgress(progress);
			syncStatusSingleton.progressText.setText(progress+"%");

			//wait until every call comes back
			if(syncStatusSingleton.remainingTestsToSync == 0){

				//dismiss dialog
				syncDialog.dismiss();

				//time for speedspots!
				MatchSpeedSpots matchSpeedSpots = new MatchSpeedSpots();
				// The spot phase reuses the same list, now carrying the ObjectId values written
				// above, plus whether any step here failed.
				matchSpeedSpots.SynchroniseSpeedSpots(activity, syncStatusSingleton.testsHistoryArrayList, syncFailedOnce);
			}			
		}
	}


	private void startTestSyncDialog(Activity activity) {
		// true selects the speed test title; show() runs the dialog's onCreate, which publishes
		// the progress views to the singleton before the loop counts down.
		syncDialog = new SyncDialog(activity, true);
		syncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		syncDialog.show();		
	}

	/**
	 * Counts entries whose Synchronised flag is missing or false; only a stored true counts as
	 * done.
	 */
	private int unsynchedTests(ArrayList<HashMap<String, Object>> testsHistoryArrayList){
		int unsynchedTests = 0;
		for(HashMap<String, Object> element : testsHistoryArrayList){
			if(element.get("Synchronised") != null){
				if(!(Boolean)element.get("Synchronised")){
					unsynchedTests++;
				}
			}else{
				unsynchedTests++;
			}
		}

		Log.d("SyncTests", "" + unsynchedTests);
		return unsynchedTests;
	}
}
