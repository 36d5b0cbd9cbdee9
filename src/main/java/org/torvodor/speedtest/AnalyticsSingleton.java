/*
 * Keeps one shared, process-wide cache of speed-test history lists: one overall list and one list
 * per SSID-or-type key, each stamped with the wall-clock time it was stored. A reader passes the
 * time of the copy it already holds. It gets the cached list back only when that list was stored
 * strictly later; otherwise it gets null.
 */
package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsSingleton {
	ArrayList<HashMap<String, Object>> speedTestHistory;
	/**
	 * Starts at 0, but the getter also needs a non-null list, so nothing is returned before the
	 * first set.
	 */
	Long speedTestHistoryTime = (long) 0;
	HashMap<String, ArrayList<HashMap<String, Object>>> speedTestHistoryForSSIDOrType = new HashMap<String, ArrayList<HashMap<String, Object>>>();
	HashMap<String, Long> speedTestHistoryTimeSSIDOrType = new HashMap<String, Long>();

	public static final AnalyticsSingleton INSTANCE = new AnalyticsSingleton();

	private AnalyticsSingleton() {

	}

	public void setSpeedTestHistory(ArrayList<HashMap<String, Object>> speedTestHistory) {
		this.speedTestHistory = speedTestHistory;
		speedTestHistoryTime = System.currentTimeMillis();
	}

	public ArrayList<HashMap<String, Object>> getSpeedTestHistoryIfNewerThen(Long time){
		if (speedTestHistory!=null && speedTestHistoryTime > time){
			return speedTestHistory;
		} else {
			return null;
		}
	}

	public void setSpeedTestHistorySSID(String ssid, ArrayList<HashMap<String, Object>> speedTestHistory) {
		speedTestHistoryForSSIDOrType.put(ssid, speedTestHistory);
		speedTestHistoryTimeSSIDOrType.put(ssid, System.currentTimeMillis());
	}

	/**
	 * A null key, an unknown key, or a stamp equal to time all give null; e.g. a list stored at
	 * 5000 ms gives null when asked with 5000 and the list when asked with 4999.
	 */
	public ArrayList<HashMap<String, Object>> getSpeedTestHistorySSIDOrTypeIfNewerThen(String ssid, Long time){
		if (ssid != null) {
			if (speedTestHistoryForSSIDOrType!=null && speedTestHistoryForSSIDOrType.get(ssid)!=null && speedTestHistoryTimeSSIDOrType!=null && speedTestHistoryTimeSSIDOrType.get(ssid)!=null &&  speedTestHistoryTimeSSIDOrType.get(ssid) > time){
				return speedTestHistoryForSSIDOrType.get(ssid);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
