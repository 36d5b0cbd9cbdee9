/*
 * Shows a picker dialog in which the user chooses one of seven colors and one of twenty symbols
 * for a speed-test history entry, then hands the choice to a follow-up dialog. The constructor
 * only stores the entry, the SSID string, the starting symbol and color, and the apply-for-all
 * flag; all view setup happens in onCreate. onCreate wires every swatch, symbol and button to the
 * single onClick handler and then calls colorSymbols and selectSymbol to show the starting choice.
 * Those two methods keep the color and symbol fields in step with what is highlighted on screen.
 * The Set button reads both fields and passes them to HistoryListOptionsSetSymbolDialog.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotlibrary.R;

/**
 * Acts as its own click listener, so every swatch, symbol and button routes through onClick and is
 * told apart there by view id.
 */
public class HistoryListOptionsSelectSymbolDialog extends Dialog implements View.OnClickListener {

	/**
	 * Not read inside this dialog; these values are handed unchanged to
	 * HistoryListOptionsSetSymbolDialog when Set is pressed.
	 */
	private SpeedTest historyElement;
	private String ssidOnly;
	/**
	 * Current selection, stored as a lower-case keyword such as "dsl" or "red" when set by
	 * onClick, or as whatever string the caller passed in; colorSymbols and selectSymbol overwrite
	 * these before touching any view.
	 */
	private String symbol;
	private String color;
	private Boolean applyForAllBoolean;

	/**
	 * Used both to load drawables and as the context of the follow-up dialog.
	 */
	public Activity activity;		
	public Dialog d;
		
	/**
	 * Kept as fields, unlike the swatch drawables, because colorSymbols re-tints all twenty of
	 * them whenever the color changes.
	 */
	private Drawable drawSymbolCircle, drawSymbolDoubleCircle, drawSymbolTripleCircle, drawSymbolTetraCircle, drawSymbolISDN, drawSymbolDSL, drawSymbolCable, drawSymbolSatellite;
    private Drawable drawSymbol2G, drawSymbol3G, drawSymbol4G, drawSymbolLTE;
    private Drawable drawSymbolHome, drawSymbolCompany, drawSymbolStore, drawSymbolHotel, drawSymbolCafe, drawSymbolBar, drawSymbolRestaurant, drawSymbolStreet; 

	/**
	 * Each symbol view is dimmed or highlighted by selectSymbol; the twenty views here match the
	 * twenty drawables above one to one.
	 */
	private ImageView symbolCircle, symbolDoubleCircle, symbolTripleCircle, symbolTetraCircle, symbolISDN, symbolDSL, symbolCable, symbolSatellite;
	private ImageView symbol2G, symbol3G, symbol4G, symbolLTE;
	private ImageView symbolHome, symbolCompany, symbolStore, symbolHotel, symbolCafe, symbolBar, symbolRestaurant, symbolStreet; 
	/**
	 * Seven color swatches; colorSymbols changes only their alpha, never their tint.
	 */
	private ImageView colorPurple, colorBlue, colorCyan, colorGreen, colorYellow, colorOrange, colorRed;

	/**
	 * Only stores its arguments; no view exists yet, so colorSymbols and selectSymbol must not run
	 * before onCreate has filled the view and drawable fields, or they would dereference null.
	 */
	public HistoryListOptionsSelectSymbolDialog(Activity activity, SpeedTest historyElement, String ssidOnly, String symbol, String color, Boolean applyForAllBoolean) {		
		super(activity);
		this.activity = activity;
		this.historyElement = historyElement;
		this.symbol = symbol;
		this.color = color;		
		this.applyForAllBoolean = applyForAllBoolean;
		this.ssidOnly = ssidOnly;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_symbol_selection);
		
		// Both buttons share the dialog's onClick, which handles Set and Cancel as the last two
		// branches.
		Button btnCancel = (Button) findViewById(R.id.buttonCancel);
	    btnCancel.setOnClickListener(this);
	    Button btnSet = (Button) findViewById(R.id.buttonSet);
	    btnSet.setOnClickListener(this);
	    	    
        colorPurple = (ImageView)findViewById(R.id.color_purple);
		// mutate() gives this swatch its own drawable state, so the tint set next stays on this
		// swatch and does not spread to the other circles loaded from the same resource, including
		// the one colorSymbols tints later.
		Drawable drawColorPurple = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		// MULTIPLY scales each pixel channel of the circle by the matching channel of this ARGB
		// value; the same literal is used for the purple branch in colorSymbols, so swatch and
		// symbol tint match.
		drawColorPurple.setColorFilter(new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY));
        colorPurple.setImageDrawable(drawColorPurple);
        colorPurple.setOnClickListener(this);
        
        colorBlue = (ImageView)findViewById(R.id.color_blue);
		Drawable drawColorBlue = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		drawColorBlue.setColorFilter(new PorterDuffColorFilter(0xFF25AAE1, PorterDuff.Mode.MULTIPLY));
		colorBlue.setImageDrawable(drawColorBlue);
        colorBlue.setOnClickListener(this);
        
        colorCyan = (ImageView)findViewById(R.id.color_cyan);
		Drawable drawColorCyan = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		drawColorCyan.setColorFilter(new PorterDuffColorFilter(0xFF64E1FF, PorterDuff.Mode.MULTIPLY));
        colorCyan.setImageDrawable(drawColorCyan);
        colorCyan.setOnClickListener(this);

        colorGreen = (ImageView)findViewById(R.id.color_green);
		Drawable drawColorGreen = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		drawColorGreen.setColorFilter(new PorterDuffColorFilter(0xFFAAD228, PorterDuff.Mode.MULTIPLY));
        colorGreen.setImageDrawable(drawColorGreen);
        colorGreen.setOnClickListener(this);

        colorYellow = (ImageView)findViewById(R.id.color_yellow);
		Drawable drawColorYellow = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		// Same value as the yellow filter in colorSymbols; hex digits are case-insensitive.
		drawColorYellow.setColorFilter(new PorterDuffColorFilter(0xFFffe164, PorterDuff.Mode.MULTIPLY));
        colorYellow.setImageDrawable(drawColorYellow);
        colorYellow.setOnClickListener(this);
        
        colorOrange = (ImageView)findViewById(R.id.color_orange);
		Drawable drawColorOrange = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		drawColorOrange.setColorFilter(new PorterDuffColorFilter(0xFFFFA000, PorterDuff.Mode.MULTIPLY));
        colorOrange.setImageDrawable(drawColorOrange);
        colorOrange.setOnClickListener(this);
        
        colorRed = (ImageView)findViewById(R.id.color_red);
		Drawable drawColorRed = activity.getResources().getDrawable(R.drawable.symbol_circle).mutate();
		drawColorRed.setColorFilter(new PorterDuffColorFilter(0xFFBE2E29, PorterDuff.Mode.MULTIPLY));
        colorRed.setImageDrawable(drawColorRed);
        colorRed.setOnClickListener(this);
        
        // Symbol drawables are loaded without mutate() and kept in fields so that colorSymbols can
        // set one shared filter on each of them.
        symbolCircle = (ImageView)findViewById(R.id.symbol_circle);
        drawSymbolCircle = activity.getResources().getDrawable(R.drawable.symbol_circle);
        symbolCircle.setImageDrawable(drawSymbolCircle);
        symbolCircle.setOnClickListener(this);
        
        symbolDoubleCircle = (ImageView)findViewById(R.id.symbol_doublecircle);
        drawSymbolDoubleCircle = activity.getResources().getDrawable(R.drawable.symbol_doublecircle);
        symbolDoubleCircle.setImageDrawable(drawSymbolDoubleCircle);
        symbolDoubleCircle.setOnClickListener(this);

        symbolTripleCircle = (ImageView)findViewById(R.id.symbol_triplecircle);
        drawSymbolTripleCircle = activity.getResources().getDrawable(R.drawable.symbol_triplecircle);
        symbolTripleCircle.setImageDrawable(drawSymbolTripleCircle);
        symbolTripleCircle.setOnClickListener(this);

        symbolTetraCircle = (ImageView)findViewById(R.id.symbol_tetracircle);
        drawSymbolTetraCircle = activity.getResources().getDrawable(R.drawable.symbol_tetracircle);
        symbolTetraCircle.setImageDrawable(drawSymbolTetraCircle);
        symbolTetraCircle.setOnClickListener(this);
        
        symbolISDN = (ImageView)findViewById(R.id.symbol_isdn);
        drawSymbolISDN = activity.getResources().getDrawable(R.drawable.symbol_isdn);
        symbolISDN.setImageDrawable(drawSymbolISDN);
        symbolISDN.setOnClickListener(this);

        symbolDSL = (ImageView)findViewById(R.id.symbol_dsl);
        drawSymbolDSL = activity.getResources().getDrawable(R.drawable.symbol_dsl);
        symbolDSL.setImageDrawable(drawSymbolDSL);
        symbolDSL.setOnClickListener(this);
        
        symbolCable = (ImageView)findViewById(R.id.symbol_cable);
        drawSymbolCable = activity.getResources().getDrawable(R.drawable.symbol_cable);
        symbolCable.setImageDrawable(drawSymbolCable);
        symbolCable.setOnClickListener(this);
        
        symbolSatellite = (ImageView)findViewById(R.id.symbol_satellite);
        drawSymbolSatellite = activity.getResources().getDrawable(R.drawable.symbol_satellite);
        symbolSatellite.setImageDrawable(drawSymbolSatellite);
        symbolSatellite.setOnClickListener(this);
                
        symbol2G = (ImageView)findViewById(R.id.symbol_2G);
        drawSymbol2G = activity.getResources().getDrawable(R.drawable.symbol_2g);
        symbol2G.setImageDrawable(drawSymbol2G);
        symbol2G.setOnClickListener(this);
        
        symbol3G = (ImageView)findViewById(R.id.symbol_3G);
        drawSymbol3G = activity.getResources().getDrawable(R.drawable.symbol_3g);
        symbol3G.setImageDrawable(drawSymbol3G);
        symbol3G.setOnClickListener(this);
        
        symbol4G = (ImageView)findViewById(R.id.symbol_4G);
        drawSymbol4G = activity.getResources().getDrawable(R.drawable.symbol_4g);
        symbol4G.setImageDrawable(drawSymbol4G);
        symbol4G.setOnClickListener(this);
        
        symbolLTE = (ImageView)findViewById(R.id.symbol_LTE);
        drawSymbolLTE = activity.getResources().getDrawable(R.drawable.symbol_lte);
        symbolLTE.setImageDrawable(drawSymbolLTE);
        symbolLTE.setOnClickListener(this);
        
        symbolHome = (ImageView)findViewById(R.id.symbol_home);
        // The eight place symbols come from venue_button drawables, not symbol_ drawables, but are
        // tinted the same way.
        drawSymbolHome = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_private);
        symbolHome.setImageDrawable(drawSymbolHome);
        symbolHome.setOnClickListener(this);
        
        symbolCompany = (ImageView)findViewById(R.id.symbol_company);
        drawSymbolCompany = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_company);
        symbolCompany.setImageDrawable(drawSymbolCompany);
        symbolCompany.setOnClickListener(this);

        symbolStore = (ImageView)findViewById(R.id.symbol_store);
        drawSymbolStore = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_store);
        symbolStore.setImageDrawable(drawSymbolStore);
        symbolStore.setOnClickListener(this);

        symbolHotel = (ImageView)findViewById(R.id.symbol_hotel);
        drawSymbolHotel = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_hotel);
        symbolHotel.setImageDrawable(drawSymbolHotel);
        symbolHotel.setOnClickListener(this);

        symbolCafe = (ImageView)findViewById(R.id.symbol_cafe);
        drawSymbolCafe = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_cafe);
        symbolCafe.setImageDrawable(drawSymbolCafe);
        symbolCafe.setOnClickListener(this);

        symbolBar = (ImageView)findViewById(R.id.symbol_bar);
        drawSymbolBar = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_bar);
        symbolBar.setImageDrawable(drawSymbolBar);
        symbolBar.setOnClickListener(this);

        symbolRestaurant = (ImageView)findViewById(R.id.symbol_restaurant);
        drawSymbolRestaurant = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_restaurant);
        symbolRestaurant.setImageDrawable(drawSymbolRestaurant);
        symbolRestaurant.setOnClickListener(this);
        
        symbolStreet = (ImageView)findViewById(R.id.symbol_street);
        drawSymbolStreet = activity.getResources().getDrawable(R.drawable.venue_button_white_adjust_street);
        symbolStreet.setImageDrawable(drawSymbolStreet);
        symbolStreet.setOnClickListener(this);
                
        // A null starting color falls back to "blue"; this call also stores the color in the
        // field, so the Set check later finds it set.
        if (color != null) {
        	colorSymbols(color);
        }
        else {
        	colorSymbols("blue");
        }
        
        // A null starting symbol falls back to "circle"; as with color, the call fills the field
        // that Set later reads.
        if (symbol != null) {
        	selectSymbol(symbol);
        }
        else {
        	selectSymbol("circle");
        }  
        
	}
	
	@Override
	public void onClick(View view) {
		// Each swatch branch passes a fixed lower-case name, which colorSymbols stores as is; for
		// example tapping the green swatch sets color to "green" and re-tints all twenty symbols.
		if (view.getId() == R.id.color_purple) {
			this.colorSymbols("purple");
		} else if (view.getId() == R.id.color_blue) {
			this.colorSymbols("blue");
		} else if (view.getId() == R.id.color_cyan) {
			this.colorSymbols("cyan");
		} else if (view.getId() == R.id.color_green) {
			this.colorSymbols("green");
		} else if (view.getId() == R.id.color_yellow) {
			this.colorSymbols("yellow");
		} else if (view.getId() == R.id.color_orange) {
			this.colorSymbols("orange");
		} else if (view.getId() == R.id.color_red) {
			this.colorSymbols("red");
		} else if (view.getId() == R.id.symbol_circle) {
        	// Symbol taps only move the highlight and update the symbol field; the tint chosen
        	// earlier stays on every symbol.
        	selectSymbol("circle");
        } else if (view.getId() == R.id.symbol_doublecircle) {
        	selectSymbol("doublecircle");
        } else if (view.getId() == R.id.symbol_triplecircle) {
        	selectSymbol("triplecircle");
        } else if (view.getId() == R.id.symbol_tetracircle) {
        	selectSymbol("tetracircle");
        } else if (view.getId() == R.id.symbol_isdn) {
        	selectSymbol("isdn");
        } else if (view.getId() == R.id.symbol_dsl) {
        	selectSymbol("dsl");
        } else if (view.getId() == R.id.symbol_cable) {
        	selectSymbol("cable");
        } else if (view.getId() == R.id.symbol_satellite) {
        	selectSymbol("satellite");
        } else if (view.getId() == R.id.symbol_2G) {
        	selectSymbol("2g");
        } else if (view.getId() == R.id.symbol_3G) {
        	selectSymbol("3g");
        } else if (view.getId() == R.id.symbol_4G) {
        	selectSymbol("4g");
        } else if (view.getId() == R.id.symbol_LTE) {
        	selectSymbol("lte");
        } else if (view.getId() == R.id.symbol_home) {
        	selectSymbol("home");
        } else if (view.getId() == R.id.symbol_company) {
        	selectSymbol("company");
        } else if (view.getId() == R.id.symbol_store) {
        	selectSymbol("store");
        } else if (view.getId() == R.id.symbol_hotel) {
        	selectSymbol("hotel");
        } else if (view.getId() == R.id.symbol_cafe) {
        	selectSymbol("cafe");
        } else if (view.getId() == R.id.symbol_bar) {
        	selectSymbol("bar");
        } else if (view.getId() == R.id.symbol_restaurant) {
        	selectSymbol("restaurant");
        } else if (view.getId() == R.id.symbol_street) {
        	selectSymbol("street");
        } else if (view.getId() == R.id.buttonSet) {
        	// Both fields are set by onCreate, so after it has run this test holds and Set opens
        	// the next dialog with the stored keywords, even a caller-supplied one that matched no
        	// branch.
        	if ((symbol != null) && (color != null)) {
	        	HistoryListOptionsSetSymbolDialog customsymbol = new HistoryListOptionsSetSymbolDialog(this.activity, this.historyElement, this.ssidOnly, symbol, color, applyForAllBoolean);
	        	// A transparent window background lets the follow-up dialog's own layout define
	        	// its visible shape.
	        	customsymbol.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        	// The new dialog is shown before this one is dismissed, and it receives the same
	        	// activity, entry, SSID and apply-for-all flag that this dialog was built with.
	        	customsymbol.show();
	        	dismiss();
        	}
        	// Ends the handler so the Cancel branch below cannot be reached after Set was handled.
        	return;
        } else if (view.getId() == R.id.buttonCancel) {
        	// Cancel closes the dialog without opening anything or reporting the choice anywhere.
        	dismiss();
        }		
	}
		
	/**
	 * Stores the given name, highlights the matching swatch and tints every symbol with that
	 * color; a null name would throw at equalsIgnoreCase, which is why onCreate substitutes "blue"
	 * before calling.
	 */
	private void colorSymbols(String color) {
		// The raw argument is stored before matching, so an unrecognized name such as "pink" stays
		// in the field and is later passed on by Set, while the screen shows purple.
		this.color = color;
		
		// Every swatch is first dimmed to 30% so that exactly one ends up at full opacity after
		// the branch below.
		colorPurple.setAlpha(0.3f);
		colorBlue.setAlpha(0.3f);
		colorCyan.setAlpha(0.3f);
		colorGreen.setAlpha(0.3f);
		colorYellow.setAlpha(0.3f);
		colorOrange.setAlpha(0.3f);
		colorRed.setAlpha(0.3f);

		PorterDuffColorFilter selectedColor;

		// Matching ignores case, so a stored value like "Blue" or "BLUE" selects the blue swatch
		// and filter just as "blue" does.
		if (color.equalsIgnoreCase("purple")) {
			selectedColor = new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY);
			colorPurple.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("blue")) {
			selectedColor = new PorterDuffColorFilter(0xFF25AAE1, PorterDuff.Mode.MULTIPLY);
			colorBlue.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("cyan")) {
			selectedColor = new PorterDuffColorFilter(0xFF64E1FF, PorterDuff.Mode.MULTIPLY);
			colorCyan.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("green")) {
			selectedColor = new PorterDuffColorFilter(0xFFAAD228, PorterDuff.Mode.MULTIPLY);
			colorGreen.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("yellow")) {
			selectedColor = new PorterDuffColorFilter(0xFFFFE164, PorterDuff.Mode.MULTIPLY);
			colorYellow.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("orange")) {
			selectedColor = new PorterDuffColorFilter(0xFFFFA000, PorterDuff.Mode.MULTIPLY);
			colorOrange.setAlpha(1.0f);
		} else if (color.equalsIgnoreCase("red")) {
			selectedColor = new PorterDuffColorFilter(0xFFBE2E29, PorterDuff.Mode.MULTIPLY);
			colorRed.setAlpha(1.0f);
		} else {
			// Any unmatched name is displayed as purple, unlike the null case in onCreate, which
			// becomes "blue".
			selectedColor = new PorterDuffColorFilter(0xFF963C96, PorterDuff.Mode.MULTIPLY);
			colorPurple.setAlpha(1.0f);
		}

		// One filter object is applied to all twenty symbol drawables, so they all change
		// together; the swatches keep the fixed tints from onCreate.
		drawSymbolCircle.setColorFilter(selectedColor);
		drawSymbolDoubleCircle.setColorFilter(selectedColor);
		drawSymbolTripleCircle.setColorFilter(selectedColor);
		drawSymbolTetraCircle.setColorFilter(selectedColor);
		drawSymbolISDN.setColorFilter(selectedColor);
		drawSymbolDSL.setColorFilter(selectedColor);
		drawSymbolCable.setColorFilter(selectedColor);
		drawSymbolSatellite.setColorFilter(selectedColor);
		drawSymbol2G.setColorFilter(selectedColor);
		drawSymbol3G.setColorFilter(selectedColor);
		drawSymbol4G.setColorFilter(selectedColor);
		drawSymbolLTE.setColorFilter(selectedColor);
		drawSymbolHome.setColorFilter(selectedColor);
		drawSymbolCompany.setColorFilter(selectedColor);		
		drawSymbolStore.setColorFilter(selectedColor);
		drawSymbolHotel.setColorFilter(selectedColor);
		drawSymbolCafe.setColorFilter(selectedColor);
		drawSymbolBar.setColorFilter(selectedColor);
		drawSymbolRestaurant.setColorFilter(selectedColor);
		drawSymbolStreet.setColorFilter(selectedColor);
		
	}

	/**
	 * Stores the given keyword and moves the full-opacity highlight to the matching symbol view;
	 * it does not change any tint, so the color chosen by colorSymbols stays in effect.
	 */
	private void selectSymbol(String symbol) {
		// As with color, the raw argument is kept even if no branch matches, so Set forwards it
		// unchanged.
		this.symbol = symbol;
		
		// All twenty symbols are dimmed to 30% first, leaving exactly one raised to full opacity
		// by the branch below.
		symbolCircle.setAlpha(0.3f);
        symbolDoubleCircle.setAlpha(0.3f);
        symbolTripleCircle.setAlpha(0.3f);
        symbolTetraCircle.setAlpha(0.3f);
        symbolISDN.setAlpha(0.3f);
        symbolDSL.setAlpha(0.3f);
        symbolCable.setAlpha(0.3f);
        symbolSatellite.setAlpha(0.3f);
        symbol2G.setAlpha(0.3f);
        symbol3G.setAlpha(0.3f);
        symbol4G.setAlpha(0.3f);
        symbolLTE.setAlpha(0.3f);
        symbolHome.setAlpha(0.3f);
        symbolCompany.setAlpha(0.3f);
        symbolStore.setAlpha(0.3f);
        symbolHotel.setAlpha(0.3f);
        symbolCafe.setAlpha(0.3f);
        symbolBar.setAlpha(0.3f);
        symbolRestaurant.setAlpha(0.3f);
        symbolStreet.setAlpha(0.3f);
        

        // Case-insensitive matching on the same keywords onClick produces; for example "LTE"
        // highlights the LTE view while the field keeps "LTE".
        if (symbol.equalsIgnoreCase("circle")) {
        	symbolCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("doublecircle")) {
        	symbolDoubleCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("triplecircle")) {
        	symbolTripleCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("tetracircle")) {
        	symbolTetraCircle.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("isdn")) {
        	symbolISDN.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("dsl")) {
        	symbolDSL.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("cable")) {
        	symbolCable.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("satellite")) {
        	symbolSatellite.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("2g")) {
        	symbol2G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("3g")) {
        	symbol3G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("4g")) {
        	symbol4G.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("lte")) {
        	symbolLTE.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("home")) {
        	symbolHome.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("company")) {
        	symbolCompany.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("store")) {
        	symbolStore.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("hotel")) {
        	symbolHotel.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("cafe")) {
        	symbolCafe.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("bar")) {
        	symbolBar.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("restaurant")) {
        	symbolRestaurant.setAlpha(1.0f);
        } else if (symbol.equalsIgnoreCase("street")) {
        	symbolStreet.setAlpha(1.0f);
        } else {
        	// An unrecognized keyword highlights the circle, the same symbol onCreate uses when
        	// the starting symbol is null.
        	symbolCircle.setAlpha(1.0f);
        }
	}
	
}
