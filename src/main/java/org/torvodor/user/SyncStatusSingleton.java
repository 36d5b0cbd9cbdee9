package org.torvodor.user;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state for the sync stages, so each stage and its dialog read the same list, counters and
 * views.
 */
public class SyncStatusSingleton {
	
	//array to work with
	ArrayList<HashMap<String, Object>> testsHistoryArrayList;
	
	//variables to control display
	public int totalTestsToSync;
	public int remainingTestsToSync;
	/**
	 * failedRuns is never reset in this class, so it keeps counting for the whole process
	 * lifetime.
	 */
	public int failedRuns;
	TextView progressText; 
	ProgressBar progressBar;
	
	//the heart of every singleton
	public static final SyncStatusSingleton INSTANCE = new SyncStatusSingleton();
	private SyncStatusSingleton(){}

}
