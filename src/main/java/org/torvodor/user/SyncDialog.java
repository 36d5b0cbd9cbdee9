/*
 * Full-screen progress dialog for either sync phase; on creation it picks its title from the
 * boolean flag and publishes its percentage text and progress bar through SyncStatusSingleton,
 * where the matching classes update them.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

public class SyncDialog extends Dialog {
	
	SyncStatusSingleton syncStatusSingleton = SyncStatusSingleton.INSTANCE ;
	public Activity activity;
	public Dialog d;
	
	/**
	 * true shows the speed test title, false the speed spot title.
	 */
	Boolean testOrSpot;
	
	public SyncDialog(Activity a, Boolean testOrSpot) {
         super(a);
         activity = a;
         this.testOrSpot = testOrSpot;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.sync_progress);
	     getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	     
	     TextView title = (TextView) findViewById(R.id.syncProgressTitle);
	     
	     if(testOrSpot){
	    	 title.setText(activity.getResources().getString(R.string.SyncingSpeedtests));
	     }else{
	    	 title.setText(activity.getResources().getString(R.string.SyncingSpeedSpots));
	     }
	    	     
	     TextView progressText = (TextView) findViewById(R.id.syncPorgressNumber);
	     progressText.setText("0%");
	     // Kept in the singleton so the callers' progress updates reach these views; each newly
	     // created dialog replaces them.
	     syncStatusSingleton.progressText = progressText;
	     
	     ProgressBar progressBar = (ProgressBar) findViewById(R.id.syncPorgressBar);
	     progressBar.setProgress(0);
	     syncStatusSingleton.progressBar = progressBar;
	}

}
