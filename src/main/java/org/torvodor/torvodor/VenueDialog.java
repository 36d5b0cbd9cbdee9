/*
 * Shows a title-less dialog of venue-type buttons and stores the tapped choice in the shared
 * TorvoDorSingleton in two forms: an internal type key and a localized label for the venue button.
 * Every click ends by dismissing the dialog, whichever button was pressed. The hotel button also
 * opens a VenueDialogHotel placed next to the activity's venue button. A dismiss listener on that
 * dialog then copies its room or lobby choice into the singleton. onCreate wires all nine buttons,
 * so the dialog has to be shown before any click can arrive.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class VenueDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    /**
     * Kept only so onCreate can attach this dialog as their click listener; onClick tells the
     * buttons apart by view id, not by these references.
     */
    public View venueStreet, venueStore, venueCafe, venueRestaurant, venueBar, venuePrivate, venueCompany, venueOther, venueHotel;
    
    /**
     * The choice is written here rather than returned, so code that needs the venue type or its
     * label reads it from the singleton after this dialog closes.
     */
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    public VenueDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.venue_layout);
        

        // Each lookup expects the id to exist in venue_layout; a missing id gives null, and the
        // following setOnClickListener call would throw.
        venueHotel = findViewById(R.id.venue_button_hotel);
        venueHotel.setOnClickListener(this);

        venueStreet = findViewById(R.id.venue_button_street);
        venueStreet.setOnClickListener(this);
        
        venueStore = findViewById(R.id.venue_button_store);
        venueStore.setOnClickListener(this);

        venueCafe = findViewById(R.id.venue_button_cafe);
        venueCafe.setOnClickListener(this);

        venueRestaurant = findViewById(R.id.venue_button_restaurant);
        venueRestaurant.setOnClickListener(this);

        venueBar = findViewById(R.id.venue_button_bar);
        venueBar.setOnClickListener(this);

        venuePrivate = findViewById(R.id.venue_button_private);
        venuePrivate.setOnClickListener(this);

        venueCompany = findViewById(R.id.venue_button_company);
        venueCompany.setOnClickListener(this);

        venueOther = findViewById(R.id.venue_button_other);
        venueOther.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Matches on the clicked view's id; an id not listed falls to default and only dismisses.
        switch (v.getId()) {
        case R.id.venue_button_hotel:
            torvoDorSingleton.setSpeedTestVenueType("Hotel");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Hotel));
            // This dialog closes before the hotel dialog is built, so only the hotel dialog is
            // left on screen.
            dismiss();
            // Created on the singleton's activity, the same activity whose buttonVenue is measured
            // below for placement.
            final VenueDialogHotel venueHotelDialog = new VenueDialogHotel(torvoDorSingleton.activity);
            // The hotel dialog keeps the room or lobby choice itself; it goes to the singleton when
            // that dialog closes. Closed without a choice, the type stays "Hotel".
            venueHotelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The field is set only when Room or Lobby is tapped, so a back-press also
                    // leaves the plain Hotel label that was written above.
                    if (venueHotelDialog.speedTestVenueHotelRoom != null) {
                        torvoDorSingleton.setSpeedTestVenueHotelRoom(venueHotelDialog.speedTestVenueHotelRoom);
                        torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(venueHotelDialog.speedTestVenueTypeButtonDisplay);
                    }
                }
            });
        	
        	
            // A transparent window background lets only the layout's own drawing show instead of
            // the default dialog frame.
            venueHotelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View button = torvoDorSingleton.activity.findViewById(R.id.buttonVenue);
        	Rect dialogRect = new Rect();
        	// getLocalVisibleRect gives the visible part of the button in its own coordinates, so
        	// its width and height are the button's visible size; getLocationOnScreen then gives
        	// the button's top-left corner in screen pixels.
        	button.getLocalVisibleRect(dialogRect);
        	int[] location = new int[2];
            button.getLocationOnScreen(location);
        	
            LayoutParams wlmp = new LayoutParams();

        	// With BOTTOM gravity, y is an offset up from the bottom of the screen, so the
        	// dialog's bottom edge lands at the button's vertical middle. Example: screenHeight
        	// 1920, button top 1700, height 100 gives y = 1920 - 1750 = 170.
        	wlmp.y = torvoDorSingleton.screenHeight - (location[1] + dialogRect.height() / 2);
        	// With LEFT gravity, x is an offset from the left edge: the button's left plus one
        	// fifth of its width, e.g. left 40 and width 500 give x = 140.
        	wlmp.x = location[0] + (dialogRect.width() / 5);
        	
            // Debug stuff
        	Log.d("WIDTH        :", String.valueOf(dialogRect.width()));
        	Log.d("HEIGHT       :", String.valueOf(dialogRect.height()));
        	Log.d("left         :", String.valueOf(dialogRect.left));
        	Log.d("right        :", String.valueOf(dialogRect.right));
        	Log.d("top          :", String.valueOf(dialogRect.top));
        	Log.d("bottom       :", String.valueOf(dialogRect.bottom));
        	Log.d("location     :", String.valueOf(location[1]));
        	
            // Both formulas above assume offsets from the bottom-left corner; changing this
            // gravity changes what x and y mean.
            wlmp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // Set before show(), so the first layout of the hotel dialog already uses this
            // position.
            venueHotelDialog.getWindow().setAttributes(wlmp);
            
            venueHotelDialog.show();            
            break;
        // These cases only record the choice; the dismiss() after the switch closes the dialog.
        case R.id.venue_button_street:
            torvoDorSingleton.setSpeedTestVenueType("Street");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Street));
            break;
        case R.id.venue_button_store:
            torvoDorSingleton.setSpeedTestVenueType("Store");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Store));
            break;
            
        case R.id.venue_button_cafe:
            torvoDorSingleton.setSpeedTestVenueType("Cafe");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Cafe));
            break;
        case R.id.venue_button_restaurant:
            torvoDorSingleton.setSpeedTestVenueType("Restaurant");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Restaurant));
            break;
        case R.id.venue_button_bar:
            torvoDorSingleton.setSpeedTestVenueType("Bar");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Bar));
            break;
        case R.id.venue_button_private:
            // The stored key and the label need not match: this button stores "Home" but shows
            // R.string.Private, and the company button stores "Office".
            torvoDorSingleton.setSpeedTestVenueType("Home");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Private));
            break;
        case R.id.venue_button_company:
            torvoDorSingleton.setSpeedTestVenueType("Office");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Company));
            break;
        case R.id.venue_button_other:
            torvoDorSingleton.setSpeedTestVenueType("Other");
            torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Other));
            break;
        default:
            break;
        }
        // Runs for every id, including the default case, so any click closes the dialog.
        dismiss();
    }
        
}
