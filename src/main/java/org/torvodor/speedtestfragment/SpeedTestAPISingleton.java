package org.torvodor.speedtestfragment;

import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotapi.SpeedTestAPI;

/**
 * Singleton implementation of The Speedtest API
 */
public class SpeedTestAPISingleton implements Serializable {

    // Handle singleton state
    private static volatile SpeedTestAPISingleton sSoleInstance;

    // Speedtest API object
    public static SpeedTestAPI speedTestAPI;

    // Add WiFi information
    // Loading spinner of names listview
    public View addWiFiNameListViewSpinner;
    // Names listview
    public ListView addWiFiNameListView;
    // List of names to add to add WiFi names listview
    public ArrayList<HashMap<String, Object>> addWiFiNameList;
    // Current selected torvodor (if any) related information
    Integer addWiFiTorvoDorHotelID;
    /**
     * These fields hold the add-WiFi flow state across its pages and are cleared together by
     * resetAddWiFi.
     */
    Integer addWiFiTorvoDorID;
    String addWiFiVenueName;
    // Stores exact venue type as selected by user
    String addWiFiVenueType;
    Boolean addWiFiSecurity;
    Boolean addWiFiCost;
    String addWiFiPassword;

    // Constructor
    private SpeedTestAPISingleton() {
        // Prevent from the reflection api.
        if (sSoleInstance != null) {
            // Blocks a second instance made through reflection once one exists.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Get singleton instance
     *
     * @return the single instance
     */
    public static SpeedTestAPISingleton getInstance() {
        // Double check locking pattern
        if (sSoleInstance == null) { //check for the first time

            // The field is volatile so a thread skipping the lock never sees a half-built
            // instance.
            synchronized (SpeedTestAPISingleton.class) {   //check for the second time.
                //if there is no instance available... create new one
                if (sSoleInstance == null) {
                    sSoleInstance = new SpeedTestAPISingleton();
                }
            }
        }

        return sSoleInstance;
    }

    /**
     * Make singleton from serialize
     *
     * @return the single instance
     */
    protected SpeedTestAPISingleton readResolve() {
        // Deserialization yields the existing instance instead of a copy, keeping one shared
        // state.
        return getInstance();
    }

    /**
     * Drops the views and list references so the singleton does not hold a finished screen, and
     * clears all chosen values for the next run.
     */
    public void resetAddWiFi() {
        addWiFiNameListViewSpinner = null;
        addWiFiNameListView = null;
        addWiFiNameList = null;
        addWiFiTorvoDorHotelID = null;
        addWiFiTorvoDorID = null;
        addWiFiVenueName = null;
        addWiFiVenueType = null;
        addWiFiSecurity = null;
        addWiFiCost = null;
        addWiFiPassword = null;
    }
}
