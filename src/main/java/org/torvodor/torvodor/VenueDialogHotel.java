/*
 * Shows a two-button dialog for a hotel venue and keeps the choice in public fields instead of
 * shared state: "Room" or "Lobby", plus a combined label. Every click dismisses the dialog, so the
 * opener reads the fields after dismissal, as VenueDialog does from a dismiss listener.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class VenueDialogHotel extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public View venueHotelRoom, venueHotelLobby;
    // The choice, for the opener to read once the dialog is dismissed: Room or Lobby, and the
    // venue label that goes with it.
    public String speedTestVenueHotelRoom, speedTestVenueTypeButtonDisplay;

    public VenueDialogHotel(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.venue_layout_hotel);
        
        venueHotelRoom = findViewById(R.id.venue_button_hotel_room);
        venueHotelRoom.setOnClickListener(this);
        
        venueHotelLobby = findViewById(R.id.venue_button_hotel_lobby);
        venueHotelLobby.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Joins the localized Hotel string, a spaced dash and the Room or Lobby string, giving
        // e.g. "Hotel - Room"; the strings come from the activity passed to the constructor.
        String displayText;
        switch (v.getId()) {            
        case R.id.venue_button_hotel_room:
            speedTestVenueHotelRoom = "Room";
            displayText = activity.getResources().getString(R.string.Hotel) + " - " + activity.getResources().getString(R.string.Room);
            speedTestVenueTypeButtonDisplay = displayText;
            break;
        case R.id.venue_button_hotel_lobby:
            speedTestVenueHotelRoom = "Lobby";
            displayText = activity.getResources().getString(R.string.Hotel) + " - " + activity.getResources().getString(R.string.Lobby);
            speedTestVenueTypeButtonDisplay = displayText;
            break;
        // Both fields stay null here, which the opener treats as no choice.
        default:
            break;
        }
        dismiss();
    }
}
