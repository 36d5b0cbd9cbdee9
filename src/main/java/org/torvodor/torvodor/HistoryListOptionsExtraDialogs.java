/*
 * Builds two follow-up dialogs for a history record on the shared warning_dialog layout: one saves
 * a comment and the other removes the record. Each picks its storage by whether the current Parse
 * user is anonymous. For anonymous users the history list is held in the singleton; the matching
 * entry is changed in that list, the list is handed back, and the table is redrawn. For other
 * users the matching Parse object is fetched by ObjectId, changed and saved in the background, and
 * the history is reloaded only after the save succeeds.
 */
package org.torvodor.torvodor;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryListOptionsExtraDialogs {

    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    /**
     * Reuses the warning layout by hiding its message text and showing its edit field and both
     * buttons; nothing is saved until Save is tapped.
     */
    public void commentDialog(final HashMap<String, Object> historyElement) {
        final Dialog dialog = new Dialog(MainActivity.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.warning_dialog_title);
        title.setText(R.string.SpeedTestComment);

        TextView dialogText = (TextView) dialog.findViewById(R.id.warning_dialog_text);
        dialogText.setVisibility(View.GONE);

        final EditText commentEditText = (EditText) dialog.findViewById(R.id.warning_dialog_edit_text);
        commentEditText.setHint(torvoDorSingleton.activity.getResources().getString(R.string.SpeedTestComment));
        commentEditText.setVisibility(View.VISIBLE);

            Button dialogNoButton = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
            dialogNoButton.setText(R.string.Cancel);
            dialogNoButton.setVisibility(View.VISIBLE);
            dialogNoButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            View separator = (View) dialog.findViewById(R.id.warning_dialog_button_separator);
            separator.setVisibility(View.VISIBLE);

            Button dialogYesButton = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
            dialogYesButton.setVisibility(View.VISIBLE);
            dialogYesButton.setText(R.string.Save);
            dialogYesButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The text is read when Save is tapped, so the saved comment is whatever the
                	// field holds at that moment, and it may be empty.
                	final String commentEditTextString = commentEditText.getText().toString();
                    if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
	    				ArrayList<HashMap<String, Object>> speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
	    				
	    				int p = -1;
	    				int i = 0;
	    				
						// Finds the local entry equal to the record by map equality, meaning the
						// same keys and values; if several entries match, the last index wins.
						for (HashMap<String, Object> element : speedTestHistory) {
						    if (element.equals(historyElement)) {
						    	p = i;
						    }
						    i++;
						}
						
						// The comment is set on the entry in the list, and the whole list is
						// handed back to the singleton before the table is refreshed.
						speedTestHistory.get(p).put("Comment", commentEditTextString);
	    				torvoDorSingleton.replaceSpeedTestHistory(speedTestHistory);
	    			
	    				FragmentHistory fragmentHistory = new FragmentHistory();
	    				fragmentHistory.refreshTableWithCurrentSettings();
	    				dialog.dismiss();
	    			} else {
	                	final ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
		            	// Comments always go to the Speedtest2 class whatever the record's Type,
		            	// which fits the menu showing the comment row only for SpeedTest or
		            	// untyped records.
		            	query.getInBackground((String) historyElement.get("ObjectId"), new GetCallback<ParseObject>() {
		            	  public void done(ParseObject object, ParseException e) {
		            	    if (e == null) {
		            	    	object.put("Comment", commentEditTextString);
		            	    	object.saveInBackground(new SaveCallback() {
									@Override
									public void done(ParseException e) {
										if (e == null) {
											FragmentHistory fragmentHistory = new FragmentHistory();
											fragmentHistory.getParseTestData();
										}
									}
		            	    	});
		            	    }
		            	  }
		            	});
		            	
		    			// The dialog closes at once, before the fetch or save finishes; each
		    			// callback acts only when no exception is reported.
		    			dialog.dismiss();
	                }
                }
            });

        dialog.show();
    }
    
    /**
     * Asks for confirmation with Cancel and Yes buttons; only Yes changes anything.
     */
    public void deleteDialog(final HashMap<String, Object> historyElement) {
      	final Dialog dialog = new Dialog(MainActivity.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.warning_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		
		TextView title = (TextView) dialog.findViewById(R.id.warning_dialog_title);
		title.setText(R.string.Delete);
	
		TextView dialogText = (TextView) dialog.findViewById(R.id.warning_dialog_text);
		dialogText.setVisibility(View.GONE);
	
	    Button dialogNoButton = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
	    dialogNoButton.setText(R.string.Cancel);
	    dialogNoButton.setVisibility(View.VISIBLE);
	    dialogNoButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
	    });
	
	    View separator = (View) dialog.findViewById(R.id.warning_dialog_button_separator);
	    separator.setVisibility(View.VISIBLE);
	
	    Button dialogYesButton = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
	    dialogYesButton.setVisibility(View.VISIBLE);
	    dialogYesButton.setText(R.string.Yes);
	    dialogYesButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
     				ArrayList<HashMap<String, Object>> speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
     				
     				int p = -1;
     				int i = 0;
     				
					for (HashMap<String, Object> element : speedTestHistory) {
					    if (element.equals(historyElement)) {
					    	p = i;
					    }
					    i++;
					}
					
					// Removes the matched entry from the local list and hands the shortened list
					// back to the singleton before the table is refreshed.
					speedTestHistory.remove(p);
     				torvoDorSingleton.replaceSpeedTestHistory(speedTestHistory);
     			
     				FragmentHistory fragmentHistory = new FragmentHistory();
     				fragmentHistory.refreshTableWithCurrentSettings();
     				dialog.dismiss();
     			} else {
     				String parseLibrary = "Speedtest2";
     				
    				// The Parse class is chosen from Type: a missing Type or SpeedTest uses
    				// Speedtest2, TorvoDor uses TorvoDor2, and any other type keeps the Speedtest2
    				// default set above.
    				if (historyElement.get("Type") == null) {
     					parseLibrary = "Speedtest2";
     				} else if (((String) historyElement.get("Type")).equalsIgnoreCase("SpeedTest")) {
     					parseLibrary = "Speedtest2";
     				} else if (((String) historyElement.get("Type")).equalsIgnoreCase("TorvoDor")) {
     					parseLibrary = "TorvoDor2";
     				}
    				
                 	final ParseQuery<ParseObject> query = ParseQuery.getQuery(parseLibrary);
 	            	query.getInBackground((String) historyElement.get("ObjectId"), new GetCallback<ParseObject>() {
 	            	  public void done(ParseObject object, ParseException e) {
 	            	    if (e == null) {
 	            	    	// On the server, deleting only clears the User field and saves, so the
 	            	    	// object itself is kept and only its link to a user is removed.
 	            	    	object.remove("User");
 	            	    	object.saveInBackground(new SaveCallback() {
 								@Override
 								public void done(ParseException e) {
 									if (e == null) {
 										FragmentHistory fragmentHistory = new FragmentHistory();
 										fragmentHistory.getParseTestData();
 									}
 								}
 	            	    	});
 	            	    }
 	            	  }
 	            	});
     				
 	                dialog.dismiss();
     			}
			}
		});
        dialog.show();
    }
}
