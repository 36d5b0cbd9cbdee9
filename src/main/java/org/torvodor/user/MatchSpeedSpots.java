package org.torvodor.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torvodor.general.Broadcasts;

/**
 * Second sync stage: links each synchronised speedtest's server spot to the current user, then
 * either refreshes history or restarts the whole sync.
 */
public class MatchSpeedSpots {

	SyncStatusSingleton syncStatusSingleton = SyncStatusSingleton.INSTANCE ;
	SyncDialog syncDialog;

	Boolean syncFailedOnce = false;

	/**
	 * failedBefore carries the failure of the speedtest stage, so one failure in either stage
	 * leads to a retry.
	 */
	public void SynchroniseSpeedSpots(Activity activity, ArrayList<HashMap<String, Object>> testsHistoryArrayList, Boolean failedBefore){

		//store values
		syncStatusSingleton.testsHistoryArrayList = testsHistoryArrayList;
		// The total counts every entry, skipped ones too, because every branch below calls
		// updateSpotSyncProgress exactly once per entry.
		syncStatusSingleton.totalTestsToSync = testsHistoryArrayList.size();
		syncStatusSingleton.remainingTestsToSync = testsHistoryArrayList.size();	

		//set input from previous run
		if(failedBefore){
			syncFailedOnce = true;
		}

		//nothing to match, refresh history directly
		if(testsHistoryArrayList.isEmpty()){
			Broadcasts broadcasts = new Broadcasts();
			broadcasts.updateHistroyBroadcast(activity, true);
			return;
		}

		//show sync progress
		startTestSyncDialog(activity);

		// i is the position in testsHistoryArrayList, so async callbacks can write back into the
		// shared list after the loop has moved on.
		int i = 0;		//keep global array counter   	
		for (HashMap<String, Object> historyListElement : testsHistoryArrayList) {
			// A missing flag counts as not synchronised, the same as false.
			if(historyListElement.get("Synchronised")==null){

				// Without an ObjectId there is no spot to look up, so the entry only counts as
				// done.
				if(historyListElement.get("ObjectId") != null){
					if(!((String)historyListElement.get("ObjectId")).equalsIgnoreCase("")){
						matchTorvoDorToTest(activity, (String)historyListElement.get("ObjectId"), i);
					}else{
						updateSpotSyncProgress(activity);
					}
				}
				else {
					updateSpotSyncProgress(activity);
				} 

			}else if(!(Boolean)historyListElement.get("Synchronised")){

				if(historyListElement.get("ObjectId") != null){
					if(!((String)historyListElement.get("ObjectId")).equalsIgnoreCase("")){
						matchTorvoDorToTest(activity, (String)historyListElement.get("ObjectId"), i);
					}else{
						updateSpotSyncProgress(activity);
					}
				}
				else {
					updateSpotSyncProgress(activity);
				} 
			}else{
				updateSpotSyncProgress(activity);
			}
			i++; //keep global array counter
		}
	}

	private void matchTorvoDorToTest(final Activity activity, final String speedtestID, final int arrayElement) {

		// AddedByUs entries are excluded, so only spots whose SpeedtestID matches are candidates.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
		query.whereEqualTo("SpeedtestID", speedtestID);
		query.whereNotEqualTo("AddedByUs", true);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> parseList, ParseException e) {
				if (e == null) {

					//we only match spots with one test
					if(parseList.size()==1){
						ParseObject parseObject = parseList.get(0);

						//check if it already has a user
						if(parseObject.getParseObject("User") == null){
							//refer to current User in this table
							parseObject.put("User", ParseUser.getCurrentUser());
							parseObject.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if(e == null){
										syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("Synchronised", true);
										updateSpotSyncProgress(activity);
									}else{
										syncFailedOnce = true;
										updateSpotSyncProgress(activity);
									}
								}
							});					
						}else{
							//already has a user, mark as synchronised
							syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("Synchronised", true);
							updateSpotSyncProgress(activity);
						}

					}else{
						// Here the counter is decremented before the flag is set. If this is the
						// last callback, the retry or broadcast runs before this entry is marked
						// synchronised.
						updateSpotSyncProgress(activity);
						//no unique spot, mark as synchronised anyway
						syncStatusSingleton.testsHistoryArrayList.get(arrayElement).put("Synchronised", true);
					}					
				}else{
					syncFailedOnce = true;
					updateSpotSyncProgress(activity);
				}				
			}
		});	
	}

	/**
	 * Runs once per entry, from the loop or from a callback. The final call, where remaining
	 * reaches 0, decides between a refresh and a retry.
	 */
	private void updateSpotSyncProgress(Activity activity){
		//count down the remaining calls, progress is only updated while the dialog is showing
		syncStatusSingleton.remainingTestsToSync = syncStatusSingleton.remainingTestsToSync - 1;

		// The countdown only acts while the dialog is showing. If the dialog has been closed,
		// reaching 0 starts no follow-up.
		if(syncDialog.isShowing()){

			// Percent done, e.g. total 8 with 2 remaining gives (6*100)/8 = 75. totalTestsToSync
			// must not be 0 here.
			int progress = ((syncStatusSingleton.totalTestsToSync - syncStatusSingleton.remainingTestsToSync)*100)/syncStatusSingleton.totalTestsToSync;

			syncStatusSingleton.progressBar.setProgress(progress);
			syncStatusSingleton.progressText.setText(progress+"%");

			//wait until every call comes back
			if(syncStatusSingleton.remainingTestsToSync == 0){

				//hide dialog
				syncDialog.dismiss();

				//break the recursion if failed more than a certain number of times
				if(syncFailedOnce){

					//count failed runs
					syncStatusSingleton.failedRuns++;

					//stop sync process
					if(syncStatusSingleton.failedRuns > 3){
						//do a normal refresh
						Broadcasts broadcasts = new Broadcasts();
						broadcasts.updateHistroyBroadcast(activity, true);
					} else{
						//retry sync
						MatchSpeedtests matchSpeedtests = new MatchSpeedtests();
						// A retry restarts from the speedtest stage, using the same list with the
						// synchronised flags written so far.
						matchSpeedtests.SynchroniseSpeedTests(activity, syncStatusSingleton.testsHistoryArrayList);
					}
				}else{
					//send out broadcast to refresh history
					Broadcasts broadcasts = new Broadcasts();
					broadcasts.updateHistroyBroadcast(activity, true);
				}
			}			
		}
	}

	/**
	 * The false argument makes the dialog show the SpeedSpots title.
	 */
	private void startTestSyncDialog(Activity activity) {
		syncDialog = new SyncDialog(activity, false);
		syncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		syncDialog.show();
	}
}
